// Stand-in for the audit-log emitter's Transport, which no registry here serves.
package io.confluent.auditlog.emitter.transport;

import io.confluent.telemetry.api.events.Event;

/** Carries audit-log events away from the logger. */
public interface Transport {

  void send(Event event);

  void close();
}

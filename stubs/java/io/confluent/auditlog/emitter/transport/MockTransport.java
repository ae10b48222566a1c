// Stand-in for the audit-log emitter's MockTransport, which no registry here serves.
package io.confluent.auditlog.emitter.transport;

import io.confluent.telemetry.api.events.Event;
import java.util.ArrayList;
import java.util.List;

/** A transport that keeps every event sent through it in memory, in order. */
public class MockTransport implements Transport {

  private final List<Event> events = new ArrayList<>();

  @Override
  public void send(Event event) {
    events.add(event);
  }

  /** Holds nothing to release: the events stay readable after close. */
  @Override
  public void close() {
  }

  public List<Event> getEvents() {
    return events;
  }
}

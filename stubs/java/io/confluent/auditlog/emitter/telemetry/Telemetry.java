// Stand-in for the audit-log emitter's Telemetry, which no registry here serves.
package io.confluent.auditlog.emitter.telemetry;

/** Counts what happens to the audit logs that the logger is given. */
public interface Telemetry {

  /** Called once for each audit log that the logger drops instead of sending. */
  void auditLogDropped(String reason);
}

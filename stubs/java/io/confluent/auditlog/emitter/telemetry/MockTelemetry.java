// Stand-in for the audit-log emitter's MockTelemetry, which no registry here serves.
package io.confluent.auditlog.emitter.telemetry;

import java.util.ArrayList;
import java.util.List;

/** A telemetry that keeps the reason of each dropped audit log in memory, in order. */
public class MockTelemetry implements Telemetry {

  private final List<String> droppedReasons = new ArrayList<>();

  @Override
  public void auditLogDropped(String reason) {
    droppedReasons.add(reason);
  }

  public List<String> getDroppedReasons() {
    return droppedReasons;
  }
}

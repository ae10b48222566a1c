// Stand-in for the audit-log emitter's InitParams, which no registry here serves.
package io.confluent.auditlog.emitter.auditlogger;

import io.confluent.auditlog.emitter.telemetry.Telemetry;
import io.confluent.auditlog.emitter.transport.Transport;
import io.confluent.auditlog.emitter.utils.IdentityParams;

/** What an {@link AuditLogger} is built from. */
public record InitParams(IdentityParams identityParams, Transport transport, Telemetry telemetry) {
}

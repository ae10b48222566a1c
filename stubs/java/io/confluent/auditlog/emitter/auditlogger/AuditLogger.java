// Stand-in for the audit-log emitter's AuditLogger, which no registry here serves.
package io.confluent.auditlog.emitter.auditlogger;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.util.JsonFormat;
import io.cloudevents.core.builder.CloudEventBuilder;
import io.confluent.auditlog.emitter.utils.LogOptions;
import io.confluent.protobuf.events.auditlog.v2.AuditLog;
import io.confluent.telemetry.api.events.Event;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.UUID;

/**
 * Sends each audit log it is given through its transport as one CloudEvents 1.0 event, whose data
 * is the audit log as JSON, or drops it, telling the telemetry why, when a field that the options
 * don't allow to be empty is empty.
 */
public class AuditLogger {

  private final InitParams params;

  public AuditLogger(InitParams params) {
    this.params = params;
  }

  public void logWithOptions(AuditLog auditLog, LogOptions options) {
    if (auditLog.getAuthenticationInfo().getPrincipal().isEmpty()
        && !options.allowEmptyPrincipal()) {
      params.telemetry().auditLogDropped("empty principal");
      return;
    }
    if (auditLog.getRequestMetadata().getClientAddress().isEmpty()
        && !options.allowEmptyIpAddress()) {
      params.telemetry().auditLogDropped("empty ip address");
      return;
    }
    String json;
    try {
      json = JsonFormat.printer().print(auditLog);
    } catch (InvalidProtocolBufferException e) {
      throw new UncheckedIOException(e);
    }
    params.transport().send(new Event(CloudEventBuilder.v1()
        .withId(UUID.randomUUID().toString())
        .withSource(URI.create(params.identityParams().serviceName()))
        .withType(AuditLog.getDescriptor().getFullName())
        .withTime(OffsetDateTime.now())
        .withData("application/json", json.getBytes(StandardCharsets.UTF_8))
        .build()));
  }

  public void close() {
    params.transport().close();
  }
}

/*
 * Turns the arguments of one role operation into a protobuf audit-log builder. The nested request
 * gets the API version, prefix, target principal and scope, and also the role name and resource
 * patterns when they are given. The outer log adds the method name, the calling principal and the
 * request's id and client address. The builder comes back unbuilt, while getResult makes a
 * finished status message.
 */
package utils;

import io.confluent.protobuf.events.auditlog.v2.AuditLog;
import io.confluent.protobuf.events.auditlog.v2.AuthenticationInfo;
import io.confluent.protobuf.events.auditlog.v2.AuthorizationScope;
import io.confluent.protobuf.events.auditlog.v2.Request;
import io.confluent.protobuf.events.auditlog.v2.RequestMetadata;
import io.confluent.protobuf.events.auditlog.v2.ResourcePatternEntry;
import io.confluent.protobuf.events.auditlog.v2.Result;
import io.confluent.rbacapi.entities.ResourcesRequest;
import io.confluent.security.authorizer.ResourcePattern;
import io.confluent.security.authorizer.Scope;

/**
 * Builds the audit logs of the RBAC service's operations on a principal's roles: binding and
 * unbinding roles, and getting, granting and revoking a role's resources.
 */
public final class AuditLogUtils {

  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private AuditLogUtils() {
  }

  /**
   * Returns the audit log of one operation, holding every argument as given. A null
   * {@code roleName} (unbind all) or a null {@code resourcesRequest} (bind, unbind, get) leaves
   * that part out. The result is the caller's to set.
   */
  public static AuditLog.Builder auditLogBuilder(
      String methodName,
      String callingPrincipalResourceId,
      Scope scope,
      String requestId,
      String clientIp,
      String apiVersion,
      String apiPrefix,
      String targetPrincipal,
      String roleName,
      ResourcesRequest resourcesRequest) {
    // Protobuf string setters throw NullPointerException on null, so every String argument except
    // roleName must be non-null; a null scope fails on scope.path().
    Request.Builder request = Request.newBuilder()
        .setApiVersion(apiVersion)
        .setApiPrefix(apiPrefix)
        .setTargetPrincipal(targetPrincipal)
        .setScope(AuthorizationScope.newBuilder()
            .addAllPath(scope.path())
            .putAllClusters(scope.clusters()));
    // Skipping the setter leaves the field unset, where setRoleName(null) would throw.
    if (roleName != null) {
      request.setRoleName(roleName);
    }
    if (resourcesRequest != null) {
      // Adds one entry per pattern, in list order, and writes enums by their names. For example, a
      // TOPIC pattern named "orders" with LITERAL gives "TOPIC", "orders" and "LITERAL". An empty
      // list adds no entries, and the request's own scope is never read.
      for (ResourcePattern pattern : resourcesRequest.resourcePatterns()) {
        request.addResourcePatterns(ResourcePatternEntry.newBuilder()
            .setResourceType(pattern.resourceType().name())
            .setName(pattern.name())
            .setPatternType(pattern.patternType().name()));
      }
    }
    // No result is set here.
    return AuditLog.newBuilder()
        .setMethodName(methodName)
        .setAuthenticationInfo(AuthenticationInfo.newBuilder()
            .setPrincipal(callingPrincipalResourceId))
        .setRequestMetadata(RequestMetadata.newBuilder()
            .setRequestId(requestId)
            .setClientAddress(clientIp))
        .setRequest(request);
  }

  /** Returns a result with the given status. */
  public static Result getResult(Result.Status status) {
    // Returns a built message rather than a builder.
    return Result.newBuilder().setStatus(status).build();
  }
}

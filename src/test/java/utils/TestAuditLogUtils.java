package utils;

import io.confluent.auditlog.emitter.auditlogger.AuditLogger;
import io.confluent.auditlog.emitter.auditlogger.InitParams;
import io.confluent.auditlog.emitter.audittest.Golden;
import io.confluent.auditlog.emitter.telemetry.MockTelemetry;
import io.confluent.auditlog.emitter.transport.MockTransport;
import io.confluent.auditlog.emitter.utils.IdentityParams;
import io.confluent.auditlog.emitter.utils.LogOptions;
import io.confluent.protobuf.events.auditlog.v2.AuditLog;
import io.confluent.protobuf.events.auditlog.v2.Result;
import io.confluent.rbacapi.entities.MdsScope;
import io.confluent.rbacapi.entities.ResourcesRequest;
import io.confluent.security.authorizer.ResourcePattern;
import io.confluent.security.authorizer.ResourceType;
import io.confluent.security.authorizer.Scope;
import io.confluent.telemetry.api.events.Event;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.common.resource.PatternType;
import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Every test follows the same pattern: build an audit log with AuditLogUtils.auditLogBuilder, log
 * it once through AuditLogger, check that the mock transport captured exactly one event, and diff
 * that event against a golden file. The golden file name is the method name plus "_success" or
 * "_failure" plus "_auditLogs.golden.json".
 */
public class TestAuditLogUtils {

  private final String callingPrincipalResourceId = "u-calling";
  private final String targetPrincipal = "User:u-target";

  private final String requestId = "req-123-abc";
  private final String clientIp = "1.2.3.4";
  private final String resourceLevelRoleName = "ResourceOwner";
  private final String roleName = "EnvironmentAdmin";
  /**
   * These fixture values are passed into the builder and can reach the emitted event, so changing
   * any of them may require regenerating every golden file that records it.
   */
  private final String v2alpha1ApiVersion = "1.9";
  private final String apiPrefix = "principals";
  /**
   * The cloud-cluster entry in this path uses the same id, lkc-abc123, as the kafka-cluster entry
   * in scopeClusters, so the path and the cluster map describe one cluster.
   */
  private final List<String> scopePath = Arrays.asList(
      "organization=a0bcbc1d-707d-463b-91f7-2dfaba4154c8",
      "environment=env-def456",
      "cloud-cluster=lkc-abc123");

  /**
   * This is double-brace initialization, which creates an anonymous HashMap subclass holding one
   * entry: kafka-cluster mapped to lkc-abc123.
   */
  private final Map<String,String> scopeClusters = new HashMap<String,String>() {{
      put("kafka-cluster","lkc-abc123");
    }};

  /**
   * This is the same path as scopePath without the cloud-cluster entry, so it stops at the
   * environment level.
   */
  private final List<String> envScopePath = Arrays.asList(
      "organization=a0bcbc1d-707d-463b-91f7-2dfaba4154c8",
      "environment=env-def456");

  /**
   * The resource-level tests (Get, Grant and Revoke) use this cluster-level scope.
   */
  private final Scope scope = new Scope(scopePath, scopeClusters);

  /**
   * The role bind and unbind tests use this environment scope, and its cluster map is empty.
   */
  private final Scope envScope = new Scope(envScopePath, new HashMap<>());

  private final ResourcePattern resourcePattern = new ResourcePattern(
        ResourceType.TOPIC, "myTopic", PatternType.LITERAL);
  /**
   * This request reuses scopePath and scopeClusters, so its scope matches the scope passed to the
   * builder. Only the Grant and Revoke tests pass it; every other test passes null for resources.
   */
  private final ResourcesRequest resourcesRequest =
      new ResourcesRequest(new MdsScope(null, scopePath, scopeClusters),
          Arrays.asList(resourcePattern));

  /**
   * This is static and shared by all tests. An empty IP address is accepted, but an empty
   * principal is not, and callingPrincipalResourceId is non-empty.
   */
  private static final LogOptions logOptions = LogOptions.builder()
      .allowEmptyIpAddress(true)
      .allowEmptyPrincipal(false)
      .build();
  /**
   * These are reassigned in setUp before every test, so no test sees another test's events.
   */
  private MockTransport transport;
  private MockTelemetry telemetry;
  private AuditLogger auditLogger;

  @Before
  public void setUp() {
    // A fresh transport starts with no events, which lets each test assert a count of 0 before
    // logging and read its own event at index 0.
    transport = new MockTransport();
    telemetry = new MockTelemetry();
    // the service name identifies this service
    IdentityParams identityParams = IdentityParams.builder()
        .serviceName("cc-rbac")
        .build();
    // The logger emits through the mock transport, so events are captured in memory for
    // assertions.
    InitParams params = new InitParams(identityParams, transport, telemetry);
    // A new logger is built per test and closed in tearDown, so each test owns exactly one logger
    // instance.
    auditLogger = new AuditLogger(params);
  }

  @After
  public void tearDown() {
    // close down the auditlogger utility, you normally do this during application shutdown
    auditLogger.close();
  }

  /*
   * Test the addition of Role with failure.
   */
  @Test
  public void testAddClusterRoleForPrincipalAuditLogWithFailure() {
    // This string is both the method name recorded in the audit log and the golden file prefix.
    // For example, it produces "BindRoleForPrincipal_failure_auditLogs.golden.json".
    String methodName = "BindRoleForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        envScope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        roleName,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.FAILURE));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    // The shared logOptions are applied here. The count check that follows expects this call to
    // produce exactly one event.
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    // Index 0 exists because the assertion above has just confirmed the size is 1.
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_failure" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the addition of Role with Success.
   */
  @Test
  public void testAddClusterRoleForPrincipalAuditLogWithSuccess() {
    String methodName = "BindRoleForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        envScope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        roleName,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.SUCCESS));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_success" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the deletion of Role with failure.
   */
  @Test
  public void testDeleteRoleForPrincipalAuditLogWithFailure() {
    // The Unbind tests pass the same arguments as the Bind tests; only the method name differs,
    // which also selects a different golden file.
    String methodName = "UnbindRoleForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        envScope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        roleName,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.FAILURE));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_failure" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the deletion of Role with Success.
   */
  @Test
  public void testDeleteRoleForPrincipalAuditLogWithSuccess() {
    String methodName = "UnbindRoleForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        envScope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        roleName,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.SUCCESS));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_success" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the deletion of Roles for a Principal with failure.
   */
  @Test
  public void testDeleteAllRolesForPrincipalAuditLogWithFailure() {
    // The role name is null because this operation removes all of the target principal's roles
    // rather than one named role.
    String methodName = "UnbindAllRolesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        envScope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        null,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.FAILURE));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_failure" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the deletion of Roles for a Principal with Success.
   */
  @Test
  public void testDeleteAllRolesForPrincipalAuditLogWithSuccess() {
    String methodName = "UnbindAllRolesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        envScope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        null,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.SUCCESS));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_success" + "_auditLogs.golden.json", event);
  }

  /*
   * Test for the retrieval of the resources for a Role of a Principal with failure.
   */
  @Test
  public void testGetRoleResourcesForPrincipalAuditLogWithFailure() {
    // This test uses a resource-level role with the cluster-level scope. Resources are null
    // because this operation reads resources instead of supplying them.
    String methodName = "GetRoleResourcesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        scope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        resourceLevelRoleName,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.FAILURE));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_failure" + "_auditLogs.golden.json", event);
  }

  /*
   * Test for the retrieval of the resources for a Role of a Principal with Success.
   */
  @Test
  public void testGetRoleResourcesForPrincipalAuditLogWithSuccess() {
    String methodName = "GetRoleResourcesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        scope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        resourceLevelRoleName,
        null)
        .setResult(AuditLogUtils.getResult(Result.Status.SUCCESS));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_success" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the addition of Resources for a Role of a Principal with failure.
   */
  @Test
  public void testAddRoleResourcesForPrincipalAuditLogWithFailure() {
    // Grant is the first case to pass resourcesRequest, so its golden files are the ones that
    // carry the myTopic literal pattern.
    String methodName = "GrantRoleResourcesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        scope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        resourceLevelRoleName,
        resourcesRequest)
        .setResult(AuditLogUtils.getResult(Result.Status.FAILURE));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_failure" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the addition of Resources for a Role of a Principal with Success.
   */
  @Test
  public void testAddRoleResourcesForPrincipalAuditLogWithSuccess() {
    String methodName = "GrantRoleResourcesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        scope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        resourceLevelRoleName,
        resourcesRequest)
        .setResult(AuditLogUtils.getResult(Result.Status.SUCCESS));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_success" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the deletion of Resources for a Role of a Principal with failure.
   */
  @Test
  public void testDeleteRoleResourcesForPrincipalAuditLogWithFailure() {
    // Revoke passes the same arguments as Grant; only the method name, and therefore the golden
    // file, differs.
    String methodName = "RevokeRoleResourcesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        scope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        resourceLevelRoleName,
        resourcesRequest)
        .setResult(AuditLogUtils.getResult(Result.Status.FAILURE));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_failure" + "_auditLogs.golden.json", event);
  }

  /*
   * Test the deletion of Resources for a Role of a Principal with Success.
   */
  @Test
  public void testDeleteRoleResourcesForPrincipalAuditLogWithSuccess() {
    String methodName = "RevokeRoleResourcesForPrincipal";
    // Build the auditlog.
    AuditLog.Builder auditBuilder = AuditLogUtils.auditLogBuilder(
        methodName,
        callingPrincipalResourceId,
        scope,
        requestId,
        clientIp,
        v2alpha1ApiVersion,
        apiPrefix,
        targetPrincipal,
        resourceLevelRoleName,
        resourcesRequest)
        .setResult(AuditLogUtils.getResult(Result.Status.SUCCESS));

    // No auditlog initially.
    Assert.assertEquals(0, transport.getEvents().size());

    // Create the logger event and log it.
    AuditLog auditLog = auditBuilder.build();
    auditLogger.logWithOptions(auditLog, logOptions);

    // Verify that the auditlogger sent out 1 event.
    Assert.assertEquals(1, transport.getEvents().size());
    Event event = transport.getEvents().get(0);

    // Verify log correctness with golden test.
    Golden.diffEventWithGoldenFile(
        methodName + "_success" + "_auditLogs.golden.json", event);
  }

}

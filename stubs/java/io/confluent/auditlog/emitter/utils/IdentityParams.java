// Stand-in for the audit-log emitter's IdentityParams, which no registry here serves.
package io.confluent.auditlog.emitter.utils;

/** Who emits the audit logs: the service's name becomes each event's source. */
public final class IdentityParams {

  private final String serviceName;

  private IdentityParams(String serviceName) {
    this.serviceName = serviceName;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String serviceName() {
    return serviceName;
  }

  /** Builds an {@link IdentityParams}. */
  public static final class Builder {
    private String serviceName;

    public Builder serviceName(String serviceName) {
      this.serviceName = serviceName;
      return this;
    }

    public IdentityParams build() {
      return new IdentityParams(serviceName);
    }
  }
}

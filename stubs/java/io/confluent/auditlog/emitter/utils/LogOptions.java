// Stand-in for the audit-log emitter's LogOptions, which no registry here serves.
package io.confluent.auditlog.emitter.utils;

/** Which empty fields an audit log may have and still be sent; each is refused unless allowed. */
public final class LogOptions {

  private final boolean allowEmptyIpAddress;
  private final boolean allowEmptyPrincipal;

  private LogOptions(boolean allowEmptyIpAddress, boolean allowEmptyPrincipal) {
    this.allowEmptyIpAddress = allowEmptyIpAddress;
    this.allowEmptyPrincipal = allowEmptyPrincipal;
  }

  public static Builder builder() {
    return new Builder();
  }

  public boolean allowEmptyIpAddress() {
    return allowEmptyIpAddress;
  }

  public boolean allowEmptyPrincipal() {
    return allowEmptyPrincipal;
  }

  /** Builds a {@link LogOptions}. */
  public static final class Builder {
    private boolean allowEmptyIpAddress;
    private boolean allowEmptyPrincipal;

    public Builder allowEmptyIpAddress(boolean allowEmptyIpAddress) {
      this.allowEmptyIpAddress = allowEmptyIpAddress;
      return this;
    }

    public Builder allowEmptyPrincipal(boolean allowEmptyPrincipal) {
      this.allowEmptyPrincipal = allowEmptyPrincipal;
      return this;
    }

    public LogOptions build() {
      return new LogOptions(allowEmptyIpAddress, allowEmptyPrincipal);
    }
  }
}

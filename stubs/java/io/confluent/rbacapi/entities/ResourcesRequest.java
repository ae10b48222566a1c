// Stand-in for the RBAC API's ResourcesRequest entity, which no registry here serves.
package io.confluent.rbacapi.entities;

import io.confluent.security.authorizer.ResourcePattern;
import java.util.List;

/** The resource patterns of an RBAC API request, in one scope. */
public record ResourcesRequest(MdsScope scope, List<ResourcePattern> resourcePatterns) {
}

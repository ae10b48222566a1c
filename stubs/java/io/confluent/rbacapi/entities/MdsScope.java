// Stand-in for the RBAC API's MdsScope entity, which no registry here serves.
package io.confluent.rbacapi.entities;

import java.util.List;
import java.util.Map;

/** The scope of an RBAC API request, with the cluster's name where the caller gives one. */
public record MdsScope(String clusterName, List<String> path, Map<String, String> clusters) {
}

// Stand-in for the authorizer library's Scope, which no registry here serves.
package io.confluent.security.authorizer;

import java.util.List;
import java.util.Map;

/** A place in the resource hierarchy: its path from the top and the clusters it names. */
public record Scope(List<String> path, Map<String, String> clusters) {
}

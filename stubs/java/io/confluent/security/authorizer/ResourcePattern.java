// Stand-in for the authorizer library's ResourcePattern, which no registry here serves.
package io.confluent.security.authorizer;

import org.apache.kafka.common.resource.PatternType;

/** Resources of one type whose names match {@code name} as {@code patternType} says. */
public record ResourcePattern(ResourceType resourceType, String name, PatternType patternType) {
}

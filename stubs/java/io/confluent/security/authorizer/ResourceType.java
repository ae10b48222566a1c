// Stand-in for the authorizer library's ResourceType, which no registry here serves.
package io.confluent.security.authorizer;

/** The kind of resource that a pattern matches. */
public enum ResourceType {
  TOPIC
}

// Stand-in for the audit-log emitter's Golden test helper, which no registry here serves.
package io.confluent.auditlog.emitter.audittest;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import io.cloudevents.jackson.JsonFormat;
import io.confluent.telemetry.api.events.Event;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/** Compares an event with the one recorded in a golden file. */
public final class Golden {

  private static final ObjectMapper MAPPER = new ObjectMapper();

  private Golden() {
  }

  /**
   * Throws an {@link AssertionError} unless {@code fileName}, read from the classpath root, holds
   * the event as CloudEvents JSON, without the {@code id} and {@code time} that differ per event.
   */
  public static void diffEventWithGoldenFile(String fileName, Event event) {
    try {
      ObjectNode actual = (ObjectNode) MAPPER.readTree(
          new JsonFormat().serialize(event.cloudEvent()));
      actual.remove("id");
      actual.remove("time");
      String actualText = MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(actual);
      try (InputStream in = Golden.class.getResourceAsStream("/" + fileName)) {
        if (in == null) {
          throw new AssertionError("golden file " + fileName + " is missing; actual event:\n"
              + actualText);
        }
        JsonNode expected = MAPPER.readTree(in);
        if (!expected.equals(actual)) {
          throw new AssertionError("event differs from golden file " + fileName + "\nexpected:\n"
              + MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(expected)
              + "\nactual:\n" + actualText);
        }
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

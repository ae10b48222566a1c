// Stand-in for the telemetry API's Event, which no registry here serves.
package io.confluent.telemetry.api.events;

import io.cloudevents.CloudEvent;

/** One event that a transport carries: a CloudEvents 1.0 event. */
public record Event(CloudEvent cloudEvent) {
}

package com.lorbezo.platform.client.api.cli;

import com.lorbezo.platform.Serializer;
import com.lorbezo.platform.client.RescaleApiException;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Defines a model class that can be serialized as the only output from the CLI.
 * The first line of raw CLI output that deserializes into the requested type is taken as the result.
 *
 */
public abstract class CliResult {
    private final static Logger LOG = LoggerFactory.getLogger(CliResult.class);

    /**
     * Tried in order; the first line that deserializes into klass wins, and lines that fail are
     * skipped.
     */
    public static <T extends CliResult> T parseResult(final List<String> rawResults,
                                                      final Class<? extends T> klass) {
        for (String rawResult : rawResults) {
            try {
                return Serializer.INSTANCE.readValue(rawResult, klass);
            } catch (IOException e) {
                LOG.debug("Skipping CLI result line {}", rawResult);
            }
        }
        // Reached on an empty list or when no line matches; the message lists every raw line.
        throw new RescaleApiException("Could not validate results from CLI " + rawResults);
    }

    public static String serializeResult(final List<String> rawResults,
                                         final Class<? extends CliResult> klass) {

        // Round-trips the matching line through klass, so output follows klass's JSON mapping
        // rather than the raw text.
        CliResult result = parseResult(rawResults, klass);
        try {
            return Serializer.INSTANCE.writeValueAsString(result);
        } catch (IOException e) {
            throw new RescaleApiException("Unable to serialize CliResult of type " + result.getClass());
        }
    }
}

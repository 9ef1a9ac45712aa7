package de.bellarel.bccore.io.yaml.clazz;

/**
 * Interface for parsing methods:
 *
 *
 * - serial
 * - readable
 *
 */
public interface BCIOParser {
}

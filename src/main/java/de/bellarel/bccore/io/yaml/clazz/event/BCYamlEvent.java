package de.bellarel.bccore.io.yaml.clazz.event;

/**
 * Marker interface for yaml events
 */
public interface BCYamlEvent {

}

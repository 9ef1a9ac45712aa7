package de.bellarel.bccore.io.yaml.clazz.event;

/**
 * Event which will be raised when the class is loaded
 */
public class BCYamlLoadEvent implements BCYamlEvent {

    /**
     * Constructor
     */
    public BCYamlLoadEvent() {
    }
}

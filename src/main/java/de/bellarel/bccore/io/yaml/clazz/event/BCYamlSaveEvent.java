package de.bellarel.bccore.io.yaml.clazz.event;

/**
 * Event which will be raised when the class is saved
 */
public class BCYamlSaveEvent implements BCYamlEvent {

    private final TYPE type;

    /**
     * Constructor
     *
     * @param type {@link TYPE} of the save call
     */
    public BCYamlSaveEvent(TYPE type) {
        this.type = type;
    }

    public TYPE getType() {
        return type;
    }

    public enum TYPE {
        FULL, PARTIAL
    }
}

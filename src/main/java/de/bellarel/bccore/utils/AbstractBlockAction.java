package de.bellarel.bccore.utils;

/**
 * A class to define an action to be executed on a block
 */
public abstract class AbstractBlockAction
{

    /**
     * Additional parameters for the blockAction not being necessary in most cases if the super constructor is used
     */
    protected final Object[] additionalParams;

    /**
     * The default for simple block action no additional parameters are required for
     */
    public AbstractBlockAction()
    {
	// Subclasses built with this constructor see additionalParams as null, not as an empty array,
	// and must check for that.
	this.additionalParams = null;
    }

    /**
     * @param additionalParams Additional parameters as required by the implementing class
     */
    public AbstractBlockAction(Object... additionalParams)
    {
	this.additionalParams = additionalParams;
    }

    /**
     * Executes the damage on the block;
     */
    public abstract void execute();

}

package de.bellarel.bccore.utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockState;

/**
 * A class to define an action to be executed on a block
 */
public class BlockAction extends AbstractBlockAction
{

    /**
     * The location of the block which is set to the {@code materialToSet}
     */
    protected final Location blockLocation;
    /**
     * Main aspect of the block action, it is the reason the class is called like it
     */
    protected final Material materialToSet;

    /**
     * The state this action sets to the block, applied after the material if it is not null.
     */
    protected final BlockState blockStateToSet;

    /**
     * @param blockLocation The location of the block which is set to the {@code materialToSet}
     * @param materialToSet The material it will be set to
     * @param blockStateToSet The state the block will be set to if it is not null
     */
    public BlockAction(Location blockLocation, Material materialToSet, BlockState blockStateToSet)
    {
	// With exactly three arguments this constructor is chosen over the varargs one, so
	// additionalParams stays null.
	super();
	this.blockLocation = blockLocation;
	this.materialToSet = materialToSet;
	this.blockStateToSet = blockStateToSet;
    }

    /**
     * @param blockLocation The location of the block which is set to the {@code materialToSet}
     * @param materialToSet The material it will be set to
     * @param blockStateToSet The state the block will be set to if it is not null
     * @param additionalParams Something to store but your guess if it is of any use but anyway
     */
    public BlockAction(Location blockLocation, Material materialToSet, BlockState blockStateToSet, Object... additionalParams)
    {
	super(additionalParams);
	this.blockLocation = blockLocation;
	this.materialToSet = materialToSet;
	this.blockStateToSet = blockStateToSet;
    }

    /**
     * Executes the damage on the block;
     */
    @Override
    public void execute()
    {
	// Material is set first and the state after it. The forced update then writes the state's own
	// type and data over the new material.
	if (materialToSet != null)
	{
	    blockLocation.getBlock().setType(materialToSet);
	}
	if (blockStateToSet != null)
	{
	    // Passing true forces the update even when the block's type no longer matches the state.
	    // The state carries its own location, not blockLocation.
	    blockStateToSet.update(true);
	}
    }

}

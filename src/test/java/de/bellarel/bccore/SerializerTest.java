/*
 * Checks that each readable serializer the core registers gives back an equal or identical value
 * after a write-then-read through the same serializer. The first test covers locations, block
 * states, item arrays, inventories and offline players with only the core loaded. It also checks
 * that no CuboidSelection serializer is registered and that registering for a taken class replaces
 * the entry. The second test loads WorldEdit beside the core and round-trips a CuboidSelection.
 */
package de.bellarel.bccore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import de.bellarel.bccore.io.BCReadableSerializer;
import de.bellarel.bccore.utils.OfflinePlayerSerialization;

import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SerializerTest {

    /**
     * JUnit gives each test a fresh directory, so the plugin folders and files one test writes
     * never reach another.
     */
    @TempDir
    Path dir;

    /**
     * Turns the object into a string with the serializer registered under forClass, then reads
     * that string back with the same serializer, so a fault in either direction shows up in the
     * caller's assertion.
     */
    private static Object roundTrip(BCCore plugin, Class forClass, Object object) {
        BCReadableSerializer serializer = plugin.getReadableSerializers().get(forClass);
        return serializer.getObjectFromString(plugin, serializer.getReadableSerializedString(plugin, object));
    }

    @Test
    void registeredSerializersGiveBackTheValue() throws Exception {
        Server server = TestPlugin.start(dir, TestPlugin.CORE);
        BCCore core = (BCCore) server.getPluginManager().getPlugin("bccore");
        World world = server.getWorld("world");

        // Fractional coordinates and a non-zero yaw and pitch make the equality check cover all
        // six fields that Location.equals compares.
        Location location = new Location(world, 1.5, 64, -3.25, 90.5f, -10f);
        assertEquals(location, roundTrip(core, Location.class, location));

        Block block = world.getBlockAt(2, 70, 5);
        BlockState stone = block.getState();
        // Only the snapshot is changed; the block itself stays AIR until update writes the state
        // back.
        stone.setType(Material.STONE);
        BlockState state = (BlockState) roundTrip(core, BlockState.class, stone);
        // World.getBlockAt keeps one Block per coordinate triple, so the state read back must
        // point at the very block it was taken from.
        assertSame(block, state.getBlock());
        assertEquals(Material.STONE, state.getType());
        // Forced, because the block is still AIR while the state says STONE; without force update
        // would refuse and return false.
        state.update(true);
        assertEquals(Material.STONE, block.getType());

        // The null in the middle checks that empty slots survive and keep their positions.
        ItemStack[] items = {new ItemStack(Material.DIAMOND, 3), null, new ItemStack(Material.TORCH, 64)};
        assertArrayEquals(items, (ItemStack[]) roundTrip(core, ItemStack[].class, items));

        // Nine slots but only three items, so the copy must keep the inventory size as well as the
        // contents.
        Inventory inventory = server.createInventory(null, 9);
        inventory.setContents(items);
        Inventory copy = (Inventory) roundTrip(core, Inventory.class, inventory);
        assertEquals(9, copy.getSize());
        assertArrayEquals(inventory.getContents(), copy.getContents());

        OfflinePlayer steve = server.getOfflinePlayer("Steve");
        // The server keeps one player object per UUID, so the serializer must resolve back to that
        // known player rather than build a new one.
        assertSame(steve, roundTrip(core, OfflinePlayer.class, steve));

        assertFalse(core.getReadableSerializers().containsKey(CuboidSelection.class));
        BCReadableSerializer other = new OfflinePlayerSerialization();
        // The serializer need not fit the class: an OfflinePlayer serializer under Location still
        // replaces the earlier entry.
        core.registerReadableSerializerClass(Location.class, other);
        assertSame(other, core.getReadableSerializers().get(Location.class));
    }

    @Test
    void cuboidSelectionWithWorldEdit() throws Exception {
        Server server = TestPlugin.start(dir, TestPlugin.WORLDEDIT, TestPlugin.CORE);
        BCCore core = (BCCore) server.getPluginManager().getPlugin("bccore");
        World world = server.getWorld("world");
        // The corners are given in mixed order: x is min(5, -2) = -2, y is min(1, 8) = 1 and z is
        // min(9, 3) = 3, giving the expected minimum (-2, 1, 3) and maximum (5, 8, 9).
        CuboidSelection selection = new CuboidSelection(world, new Location(world, 5, 1, 9), new Location(world, -2, 8, 3));
        CuboidSelection copy = (CuboidSelection) roundTrip(core, CuboidSelection.class, selection);
        assertSame(world, copy.getWorld());
        assertEquals(new Location(world, -2, 1, 3), copy.getMinimumPoint());
        assertEquals(new Location(world, 5, 8, 9), copy.getMaximumPoint());
    }
}

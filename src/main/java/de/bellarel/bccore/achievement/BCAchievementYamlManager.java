/*
 * Stores achievement unlocks per player in the plugin's YAML configuration, under the path plugin
 * name, player UUID, achievement id and then one key per unlock timestamp; each key's value is the
 * first extra argument. unlock uses the achievement's State to decide whether to record another
 * unlock and whether to message an online player. getAchievements and getAchievementCounts read
 * the same tree back and keep only ids found in knownAchievements. The constructor and
 * addKnownAchievements fill that registry, so ids stored in the file but never registered are left
 * out of every result.
 */
package de.bellarel.bccore.achievement;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.yaml.BCYamlIO;
import de.bellarel.bccore.message.CoreMessage;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.ConfigurationSection;

public class BCAchievementYamlManager extends BCYamlIO implements BCAchievementManager {

    /**
     * always increment!!!
     */
    private static final int VERSION = 1;
    /**
     * Registered achievements keyed by id; a later registration with the same id replaces the
     * earlier one.
     */
    private final Map<String, BCAchievement> knownAchievements;

    public BCAchievementYamlManager(BCCore plugin, BCAchievement[] achievements, String filename) {
        super(plugin, filename);
        knownAchievements = new HashMap<>();
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public void unlock(BCAchievement achievement, OfflinePlayer player, String... args) {
        boolean firstUnlock = true;
        // An existing node for this player and id means at least one unlock is stored. In that
        // case only the three repeating states record another one, and any other state stores
        // nothing.
        if (getConfig().get(this.getPlugin().getName() + "." + player.getUniqueId().toString() + "." + achievement.getAchievementId()) != null) {
            firstUnlock = false;
            switch (achievement.getState()) {
                case REPEATING_EVERY:
                case REPEATING_FIRST_TIME:
                case REPEATING_SILENT:
                    insertAchievement(achievement, player, args);
                    break;
            }
        } else {
            insertAchievement(achievement, player, args);
        }


        // Messages go only to online players: NOT_REPEATING and REPEATING_FIRST_TIME on the first
        // unlock, REPEATING_EVERY on every unlock, and REPEATING_SILENT never.
        if (player.isOnline() && ((achievement.getState() == BCAchievement.State.NOT_REPEATING && firstUnlock)
                || achievement.getState() == BCAchievement.State.REPEATING_EVERY
                || (achievement.getState() == BCAchievement.State.REPEATING_FIRST_TIME && firstUnlock))) {
            this.getPlugin().getMessageHandler().sendSuccessMsg(CoreMessage.ACHIEVEMENT_UNLOCKED, player.getPlayer(), this.getPlugin().getMessageHandler().getTextValue(achievement.getTitle()));
            this.getPlugin().getMessageHandler().sendSuccessMsg(CoreMessage.ACHIEVEMENT_DESC, player.getPlayer(), this.getPlugin().getMessageHandler().getTextValue(achievement.getMessage()), achievement.getValue() + "");

        }

    }

    private void insertAchievement(BCAchievement achievement, OfflinePlayer player, String... args) {
        // The current time formatted by DATE_FORMAT becomes the key, so two unlocks that format to
        // the same string share one entry and the later value wins. Arguments after the first are
        // ignored, and the file is saved on every unlock.
        getConfig().set(this.getPlugin().getName() + "." + player.getUniqueId().toString() + "." + achievement.getAchievementId() + "." + DATE_FORMAT.format(new Date()), args.length > 0 ? args[0] : "");
        saveConfig();
    }

    @Override
    public List<BCAchievementEntry> getAchievements(OfflinePlayer player) {
        List<BCAchievementEntry> results = new ArrayList<>();
        ConfigurationSection playerSection = getConfig().getConfigurationSection(this.getPlugin().getName() + "." + player.getUniqueId().toString());
        if (playerSection != null) {
            for (String key : playerSection.getKeys(false)) {
                if (knownAchievements.containsKey(key)) {
                    // Each timestamp key under a known id becomes one entry. A key that
                    // DATE_FORMAT cannot parse is logged and skipped, while the remaining entries
                    // are still returned.
                    for (String ts : playerSection.getConfigurationSection(key).getKeys(false)) {
                        try {
                            results.add(new BCAchievementEntry(knownAchievements.get(key), player, playerSection.getString(key + "." + ts), DATE_FORMAT.parse(ts)));
                        } catch (ParseException ex) {
                            Logger.getLogger(BCAchievementYamlManager.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }

                }
            }
        }
        return results;
    }

    @Override
    public Map<BCAchievement, Integer> getAchievementCounts(OfflinePlayer player) {
        Map<BCAchievement, Integer> results = new HashMap<>();
        ConfigurationSection playerSection = getConfig().getConfigurationSection(this.getPlugin().getName() + "." + player.getUniqueId().toString());
        if (playerSection != null) {
            for (String key : playerSection.getKeys(false)) {
                if (knownAchievements.containsKey(key)) {

                    // The count is the number of timestamp keys, so a player who unlocked once
                    // yields 1; ids with no stored node are absent from the map rather than mapped
                    // to 0.
                    results.put(knownAchievements.get(key), playerSection.getConfigurationSection(key).getKeys(false).size());

                }
            }
        }
        return results;
    }

    @Override
    public void addKnownAchievements(BCAchievement[] achievements) {
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public BCAchievement[] getKnownAchievements() {
        // The order follows the HashMap and is not fixed.
        return knownAchievements.values().toArray(new BCAchievement[0]);
    }

    @Override
    public void onFirstCreate() {
    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        return false;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        return false;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

}

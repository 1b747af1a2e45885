/*
 * Answers which platform the shared code is running on, always with the fixed string "fabric".
 */
package architectury_inject_mo_mana_common_ae09315eacbd4836bc8e367ab219930e_0f8361f3915b59649c7251986ee956df4c4ae5b976bfb36db2b1dd0ee1df4388mo_manacommon032devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}

// Stand-in for Minecraft's KeyBinding (net.minecraft.class_304): held state and queued presses, fed by key and mouse events.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final String category;
    private final class_3675.class_307 type;
    private final int defaultCode;
    private int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = this.defaultCode = code;
        this.category = category;
    }

    /** isPressed: held right now. */
    public boolean method_1434() { return pressed; }

    /** wasPressed: takes one queued press; false once they are used up. */
    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    /** isUnbound. */
    public boolean method_1415() { return code == class_3675.UNKNOWN_CODE; }

    /** getBoundKeyLocalizedText. */
    public class_2561 method_16007() { return class_3675.keyName(type, code); }

    public void reset() {
        timesPressed = 0;
        pressed = false;
    }

    /** setKeyPressed: every registered binding on that key takes the held state. */
    public static void setKeyPressed(class_3675.class_307 type, int code, boolean pressed) {
        for (class_304 binding : class_310.method_1551().field_1690.allKeys) {
            // Every binding on the key takes the state here; the game keeps one binding per key,
            // so only one would.
            if (binding.type == type && binding.code == code && code != class_3675.UNKNOWN_CODE) binding.pressed = pressed;
        }
    }

    /** onKeyPressed: every registered binding on that key queues one press. */
    public static void onKeyPressed(class_3675.class_307 type, int code) {
        for (class_304 binding : class_310.method_1551().field_1690.allKeys) {
            if (binding.type == type && binding.code == code && code != class_3675.UNKNOWN_CODE) binding.timesPressed++;
        }
    }

    /** unpressAll: called when a screen opens, so no held key or queued press carries into it. */
    public static void unpressAll() {
        for (class_304 binding : class_310.method_1551().field_1690.allKeys) binding.reset();
    }
}

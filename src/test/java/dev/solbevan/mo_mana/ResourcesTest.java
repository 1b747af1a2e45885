/*
 * Checks that the resources the mod's code refers to exist and fit how the code uses them:
 * translation keys, damage types, granted advancements and textures. The code is read as text from
 * the source tree, with comments removed, and scanned with regular expressions. Keys the code
 * builds at run time are got by calling the objects that build them. A translation key passes when
 * the number of arguments the code gives it equals the number of placeholders in its language
 * entry. The host is started once, before any test of the class.
 */
package dev.solbevan.mo_mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solbevan.mo_mana.advancement.ModAdvancements;
import dev.solbevan.mo_mana.casting.ServerCastingManager;
import dev.solbevan.mo_mana.entity.SummonCommand;
import dev.solbevan.mo_mana.form.SpellForm;
import dev.solbevan.mo_mana.form.SpellFormRegistry;
import dev.solbevan.mo_mana.ground.GroundSynergy;
import dev.solbevan.mo_mana.item.ModItems;
import dev.solbevan.mo_mana.item.SpellSchool;
import dev.solbevan.mo_mana.item.TattooType;
import dev.solbevan.mo_mana.manipulation.ManaManipulation;
import dev.solbevan.mo_mana.manipulation.ManaManipulationRegistry;
import dev.solbevan.mo_mana.manipulation.ManipulationTier;
import dev.solbevan.mo_mana.rune.RuneDefinition;
import dev.solbevan.mo_mana.rune.RuneDefinitionRegistry;
import dev.solbevan.mo_mana.spell.ModDamageTypes;
import dev.solbevan.mo_mana.spell.SpellResolver;

import host.Host;
import host.Lang;
import host.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1282;
import net.minecraft.class_1299;
import net.minecraft.class_1320;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8110;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The resources the mod's code names. */
class ResourcesTest {
    /**
     * Resolved against the directory the tests run from; sources() walks it and turns each path
     * below it into a class name.
     */
    private static final Path SOURCES = Path.of("src/main/java");
    /**
     * Matches whichever comes first: a double-quoted string on one line, a char literal, a line
     * comment or a block comment. A slash inside a string or a quote inside a comment is thus
     * swallowed by the token that holds it.
     */
    private static final Pattern STRING_OR_COMMENT = Pattern.compile("\"(?:[^\"\\\\\\n]|\\\\.)*\"|'(?:[^'\\\\]|\\\\.)*'|//[^\\n]*|/\\*[\\s\\S]*?\\*/");
    /**
     * Letter-only segments, then mo_mana or categories, then any lower-case segments, all in
     * quotes; e.g. "item.mo_mana.staff" gives item.mo_mana.staff in group 1, without the quotes.
     */
    private static final Pattern KEY = Pattern.compile("\"((?:[a-zA-Z]+\\.)+(?:mo_mana|categories)(?:\\.[a-z0-9_]+)*)\"");
    /**
     * A plain %s or a positional %N$s with N in group 1; other format specifiers are not counted.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s");

    @BeforeAll
    static void startGame() {
        Host.start();
    }

    /** The mod's code without comments, by class name. */
    private static Map<String, String> sources() throws Exception {
        Map<String, String> out = new HashMap<>();
        try (Stream<Path> files = Files.walk(SOURCES)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".java")).toList()) {
                // The key is the path with slashes turned to dots and the extension dropped, which
                // is the name Class.forName later loads. Comments become one space and strings
                // stay as they are; quoteReplacement keeps a $ or \ in them from being read as a
                // group reference.
                out.put(SOURCES.relativize(file).toString().replace('/', '.').replace(".java", ""), STRING_OR_COMMENT
                        .matcher(Files.readString(file)).replaceAll(m -> m.group().startsWith("/") ? " " : Matcher.quoteReplacement(m.group())));
            }
        }
        return out;
    }

    /** The arguments the key at pos is translated with, directly or through a helper of its file. */
    private static int arity(String code, int pos) {
        // Walks left from the key, counting closing against opening parentheses, until it passes
        // the unmatched one, which opens the call the key is an argument of.
        int open = pos;
        for (int depth = 0; depth >= 0; ) {
            char c = code.charAt(--open);
            depth += c == ')' ? 1 : c == '(' ? -1 : 0;
        }
        List<Integer> commas = new ArrayList<>();
        // Walks right to the matching close, noting commas at depth zero only, so commas in nested
        // calls, arrays or lambdas do not split arguments; this needs strings already blanked.
        for (int i = open, depth = 0; depth >= 0; ) {
            char c = code.charAt(++i);
            depth += "([{".indexOf(c) >= 0 ? 1 : ")]}".indexOf(c) >= 0 ? -1 : 0;
            if (c == ',' && depth == 0) commas.add(i);
        }
        // count is the call's number of arguments and index is the key's place among them: f(a,
        // "k", b) gives count 3 and index 1.
        int count = commas.size() + 1, index = (int) commas.stream().filter(c -> c < pos).count();
        // The called method's name is the last word in the 60 characters before the opening
        // parenthesis.
        String[] words = code.substring(Math.max(0, open - 60), open).trim().split("\\W");
        String name = words[words.length - 1];
        // For these two methods the key's arguments follow it in the same call, so the arity is
        // every argument after it: count 3 with index 0 gives two.
        if (name.matches("method_434(69|71)")) return count - index - 1;
        // Otherwise the call is taken as a helper declared in the same file, and the parameter the
        // key was passed to is followed into its body.
        Matcher helper = Pattern.compile("\\w\\s+" + name + "\\s*\\(([^)]*)\\)[^;{]*\\{").matcher(code);
        // Key bindings, attribute names and texts with a fallback take no arguments.
        if (!helper.find()) return 0;
        String[] params = helper.group(1).split(",");
        // The parameter's type is stripped to leave its name, and its first use after the helper's
        // opening brace is where the arity is measured.
        Matcher use = Pattern.compile("\\b" + params[index].replaceAll(".*\\s", "") + "\\b").matcher(code);
        use.find(helper.end());
        // Arguments beyond the declared parameters, as with varargs, add to that arity: a helper
        // (String key, Object... args) called with three arguments adds one, and its body passing
        // key with args to one of the two methods adds one more, for two.
        return count - params.length + arity(code, use.start());
    }

    /** The placeholders of a key's translation, which must exist. */
    private static int placeholders(String key) {
        assertTrue(Lang.has(key), "missing " + key);
        int count = 0;
        // Each plain %s takes the next argument, while %N$s raises the count to at least N: "%s of
        // %s" gives 2, "%2$s %1$s" gives 2, "%s %3$s" gives 3.
        for (Matcher m = PLACEHOLDER.matcher(Lang.get(key)); m.find(); ) count = m.group(1) == null ? count + 1 : Math.max(count, Integer.parseInt(m.group(1)));
        return count;
    }

    private static void resolves(class_2561 text) {
        // The cast fails for a text of any other type; the key and arguments compared are those
        // the text carries.
        class_5250 t = (class_5250) text;
        assertEquals(t.getArgs().length, placeholders(t.getKey()), t.getKey());
    }

    private static <T> void names(class_2378<T> registry, Function<T, String> key) {
        for (T entry : registry) {
            // Only entries in the mod's namespace are checked: the key the given function builds
            // for each must exist and take no arguments.
            if (registry.method_10221(entry).method_12836().equals(MoMana.MOD_ID)) assertEquals(0, placeholders(key.apply(entry)));
        }
    }

    @Test
    void everyTranslationKeyTheCodeUsesResolvesWithItsArguments() throws Exception {
        for (Map.Entry<String, String> file : sources().entrySet()) {
            // Strings blanked, so that only code counts as parentheses and commas.
            String code = STRING_OR_COMMENT.matcher(file.getValue()).replaceAll(m -> m.group().charAt(0) + " ".repeat(m.group().length() - 2) + m.group().charAt(0));
            for (Matcher key = KEY.matcher(file.getValue()); key.find(); ) {
                assertEquals(arity(code, key.start()), placeholders(key.group(1)), key.group(1));
            }
        }
        // Keys the code builds, through the objects that build them.
        Stream.of(ManaManipulationRegistry.all().stream().map(ManaManipulation::displayName),
                RuneDefinitionRegistry.all().stream().map(RuneDefinition::displayName),
                SpellFormRegistry.all().stream().map(SpellForm::displayName)).flatMap(s -> s).forEach(ResourcesTest::resolves);
        // Each of these enums must declare a public displayName method, or getMethod throws.
        for (Class<?> named : List.of(ManipulationTier.class, GroundSynergy.class, SummonCommand.class, SpellSchool.class)) {
            for (Object value : named.getEnumConstants()) resolves((class_2561) named.getMethod("displayName").invoke(value));
        }
        for (TattooType type : TattooType.values()) {
            List<class_2561> tooltip = new ArrayList<>();
            // The lines the tooltip method adds are what is checked; only the stack and the list
            // are given, the other arguments are null.
            ModItems.of(type).method_7851(new class_1799(ModItems.of(type)), null, tooltip, null);
            tooltip.forEach(ResourcesTest::resolves);
        }
        // rejectionKey is private and static, so it is reached by reflection and invoked with no
        // receiver; every rejection's key must take no arguments.
        Method rejectionKey = ServerCastingManager.class.getDeclaredMethod("rejectionKey", SpellResolver.Rejection.class);
        rejectionKey.setAccessible(true);
        for (var rejection : SpellResolver.Rejection.values()) assertEquals(0, placeholders((String) rejectionKey.invoke(null, rejection)));
        names(class_7923.field_41178, class_1792::method_7876);
        names(class_7923.field_41177, class_1299::method_5882);
        names(class_7923.field_41190, class_1320::method_26830);
    }

    @Test
    void eachDamageTypeResolvesThroughSourceAndPiercesArmour() throws Exception {
        // The bypasses_armor damage type tag, which every mod damage type must be in.
        class_6862<class_8110> bypassesArmor = class_6862.method_40092(class_7924.field_42534, class_2960.method_60656("bypasses_armor"));
        // Every public field is read statically and cast to a damage type key, so the class may
        // expose nothing else publicly; each type's text must resolve both without and with the
        // player as attacker.
        for (Field field : ModDamageTypes.class.getFields()) {
            class_5321<class_8110> type = (class_5321<class_8110>) field.get(null);
            class_1282 source = ModDamageTypes.source(Host.world(), type, null);
            resolves(source.method_5506(Host.player()));
            resolves(ModDamageTypes.source(Host.world(), type, Host.player()).method_5506(Host.player()));
            assertTrue(source.method_48789(bypassesArmor), field.getName());
        }
    }

    @Test
    void everyAdvancementTheCodeGrantsExists() throws Exception {
        String code = String.join("\n", sources().values());
        // [^;]* keeps the match within one statement and, being greedy, takes its last
        // ModAdvancements field: grant(player, ModAdvancements.FIRST_CAST) names FIRST_CAST.
        for (Matcher grant = Pattern.compile("ModAdvancements\\.grant\\([^;]*ModAdvancements\\.(\\w+)\\)").matcher(code); grant.find(); ) {
            // Read by name, so the field must be public and static.
            class_2960 id = (class_2960) ModAdvancements.class.getField(grant.group(1)).get(null);
            assertNotNull(Host.server().method_3851().method_12896(id), id.toString());
            // Besides the server knowing the id, its JSON must exist, and the title and
            // description translate keys in its display must exist and take no arguments.
            var display = Resources.json("data/mo_mana/advancement/" + id.method_12832() + ".json").getAsJsonObject().getAsJsonObject("display");
            for (String text : List.of("title", "description")) assertEquals(0, placeholders(display.getAsJsonObject(text).get("translate").getAsString()));
        }
    }

    @Test
    void everyTextureTheCodeNamesIsOnTheClasspath() throws Exception {
        for (Map.Entry<String, String> file : sources().entrySet()) {
            // Only classes whose code holds a string starting with textures/ are loaded and
            // scanned.
            if (!file.getValue().contains("\"textures/")) continue;
            // Only the class the file names is scanned, not classes nested in it; reading its
            // fields runs its static initialisers.
            for (Field field : Class.forName(file.getKey()).getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || !field.trySetAccessible()) continue;
                Object value = field.get(null);
                // A collection has each element checked; any other value is checked on its own,
                // and values that are not mod ids are passed over.
                for (Object id : value instanceof Collection<?> ids ? ids : Collections.singleton(value)) {
                    if (id instanceof class_2960 texture && texture.method_12836().equals(MoMana.MOD_ID)) {
                        // The id's path is taken as the whole file path under the mod's assets
                        // folder, so it must already name the folder and file extension.
                        assertTrue(Resources.exists("assets/" + MoMana.MOD_ID + "/" + texture.method_12832()), texture.toString());
                    }
                }
            }
        }
    }
}

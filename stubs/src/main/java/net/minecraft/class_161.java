// Stand-in for Minecraft's Advancement (net.minecraft.class_161): parent, criteria and requirements read from JSON.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public record class_161(Optional<class_2960> parent, List<String> criteria, List<List<String>> requirements) {}

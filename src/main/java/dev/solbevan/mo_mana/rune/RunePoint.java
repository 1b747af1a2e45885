package dev.solbevan.mo_mana.rune;

/** One point of a stroke or template: GUI pixels when drawn, canonical units when stored. */
public record RunePoint(double x, double y) {
}

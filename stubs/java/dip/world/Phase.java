// Stand-in for jDip's dip.world.Phase: a season of a year, from DAIDE's (SPR 1901).
package dip.world;

public class Phase {
    public enum PhaseType { MOVEMENT, RETREAT, ADJUSTMENT }

    public enum SeasonType { SPRING, FALL }

    private final PhaseType phaseType;
    private final SeasonType seasonType;
    private final String briefName;

    /** @param season SPR, SUM, FAL, AUT or WIN */
    public Phase(String season, String year) {
        // Builds the phase from DAIDE's season and year tokens, where jDip's Phase is built from a
        // SeasonType, an int year and a PhaseType.
        phaseType = season.equals("WIN") ? PhaseType.ADJUSTMENT
                : season.equals("SUM") || season.equals("AUT") ? PhaseType.RETREAT : PhaseType.MOVEMENT;
        seasonType = season.equals("SPR") || season.equals("SUM") ? SeasonType.SPRING : SeasonType.FALL;
        briefName = seasonType.name().charAt(0) + year + "MRB".charAt(phaseType.ordinal());
    }

    public PhaseType getPhaseType() {
        return phaseType;
    }

    public SeasonType getSeasonType() {
        return seasonType;
    }

    public String getBriefName() {
        return briefName;
    }

    @Override
    public String toString() {
        return briefName;
    }
}

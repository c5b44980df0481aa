/*
 * Captures a mission with a mapper, a provider and an index and, when invoked with two arguments,
 * re-runs StudyToolsKt.missionCard for kind 0 or missionRow for any other kind.
 */
package fun.harshit.studylauncher.ui;

import fun.harshit.studylauncher.data.Mission;

/** Recomposition lambda for the mission composables; {@code kind} selects which one is re-run. */
public final class MissionStudyFunction implements W4.e_2 {
    public final int kind;
    public final Mission mission;
    public final W4.c_2 mapper;
    public final W4.a_2 provider;
    public final int index;

    /**
     * Kind is the last parameter and is not forwarded; the remaining four reach either target in
     * constructor order, ahead of the invoke arguments.
     */
    public MissionStudyFunction(Mission mission, W4.c_2 mapper, W4.a_2 provider, int index, int kind) {
        this.kind = kind;
        this.mission = mission;
        this.mapper = mapper;
        this.provider = provider;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                W.o_2 composer = (W.o_2) obj;
                int changed = (Integer) obj2;
                return StudyToolsKt.missionCard(this.mission, this.mapper, this.provider, this.index, composer, changed);
            default:
                W.o_2 composer2 = (W.o_2) obj;
                int changed2 = (Integer) obj2;
                return StudyToolsKt.missionRow(this.mission, this.mapper, this.provider, this.index, composer2, changed2);
        }
    }
}

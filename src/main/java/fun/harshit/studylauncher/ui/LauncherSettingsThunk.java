/*
 * Fixes a mapper function, two flags and ten state holders at construction so that a later
 * no-argument invoke calls saveRoutine with exactly those values. The two booleans are copied when
 * the object is built. The nine MutableState holders and the IntStateRef are references, so their
 * contents at invoke time may differ from those at construction.
 */
package fun.harshit.studylauncher.ui;

import W.IntStateRef;

public final class LauncherSettingsThunk implements W4.NoArgFunction {
  public final W4.OneArgFunction mapper;
  public final boolean enabled;
  public final boolean active;
  public final W.MutableState firstState;
  public final W.MutableState secondState;
  public final W.MutableState thirdState;
  public final W.MutableState fourthState;
  public final W.MutableState fifthState;
  public final W.MutableState sixthState;
  public final W.MutableState seventhState;
  public final W.MutableState eighthState;
  public final W.MutableState ninthState;
  public final IntStateRef finalState;

  /**
   * The nine MutableState parameters are positional and all of one type. Passing two of them in
   * swapped order still compiles and hands saveRoutine each in the other's place.
   */
  public LauncherSettingsThunk(W4.OneArgFunction mapper, boolean enabled, boolean active,
      W.MutableState firstState, W.MutableState secondState, W.MutableState thirdState,
      W.MutableState fourthState, W.MutableState fifthState, W.MutableState sixthState,
      W.MutableState seventhState, W.MutableState eighthState, W.MutableState ninthState,
      IntStateRef finalState) {
    this.mapper = mapper;
    this.enabled = enabled;
    this.active = active;
    this.firstState = firstState;
    this.secondState = secondState;
    this.thirdState = thirdState;
    this.fourthState = fourthState;
    this.fifthState = fifthState;
    this.sixthState = sixthState;
    this.seventhState = seventhState;
    this.eighthState = eighthState;
    this.ninthState = ninthState;
    this.finalState = finalState;
  }

  @Override
  public final Object invoke() {
    return LauncherSettingsKt.saveRoutine(this.mapper, this.enabled, this.active, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.eighthState, this.ninthState, this.finalState);
  }
}

/*
 * Binds two ints, a mapper and a supplier, so that a single String argument completes a call to
 * Config.handleTextInput.
 */
package fun.harshit.studylauncher;

import functions.NoArgFunction;
import functions.OneArgFunction;

public final class ConfigStringFunction implements OneArgFunction
{
    @Override
    public final Object invoke(final Object o) {
        Object O = Config.handleTextInput(this.firstValue, this.secondValue, this.mapper, this.supplier, (String)o);
        return O;
    }

public final int firstValue;
public final OneArgFunction mapper;
public final int secondValue;
public final NoArgFunction supplier;

/**
 * The parameters here come as supplier then mapper, the reverse of the order handleTextInput
 * receives them in invoke.
 */
public ConfigStringFunction(final int firstValue, final int secondValue, final NoArgFunction supplier, final OneArgFunction mapper) {
    super();
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.mapper = mapper;
    this.supplier = supplier;
}
}

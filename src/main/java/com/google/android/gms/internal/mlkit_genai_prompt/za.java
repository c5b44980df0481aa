package com.google.android.gms.internal.mlkit_genai_prompt;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.AbstractCollection;
import java.util.List;

/**
 * Parcelable bundle of request settings; a null field means the setting is unset.
 */
public final class za extends S3.a_2 implements Od {

    public final int d;
    public final String h;
    public final String j;
    public final Boolean k;
    public final AbstractCollection l;
    public final za m;
    public final Long n;
    public final Long o;
    public final AbstractCollection p;
    public final Long q;
    public final Long r;
    public final Double s;
    public final Double t;
    public final Long u;
    public final Long v;
    public final String w;
    public final AbstractCollection x;
    public final AbstractCollection y;
    public final String z;
    public final Bundle A;

    /**
     * Returns a builder that already has a(0) applied before any caller setting.
     */
    public static Nd a() {
        Nd builder = new Nd();
        builder.a(0);
        return builder;
    }

    /**
     * The list arguments are cast to AbstractCollection, so a List that is not one fails here;
     * null passes.
     */
    public za(int version, String modelName, String modelPath, Boolean enabled, List tokens, za fallback, Long maxTokens, Long minTokens, List stopTokens, Long seed, Long timeoutMillis, Double temperature, Double topP, Long imageWidth, Long imageHeight, String locale, List inputs, List outputs, String systemPrompt, Bundle extras) {
        this.d = version;
        this.h = modelName;
        this.j = modelPath;
        this.k = enabled;
        // Null lists are kept as null rather than replaced with empty ones.
        this.l = (AbstractCollection) tokens;
        this.m = fallback;
        this.n = maxTokens;
        this.o = minTokens;
        this.p = (AbstractCollection) stopTokens;
        this.q = seed;
        this.r = timeoutMillis;
        this.s = temperature;
        this.t = topP;
        this.u = imageWidth;
        this.v = imageHeight;
        this.w = locale;
        this.x = (AbstractCollection) inputs;
        this.y = (AbstractCollection) outputs;
        this.z = systemPrompt;
        this.A = extras;
    }

    /**
     * Writing and reading both go through A_2, so any field change must be made in both.
     */
    public static final Parcelable.Creator<za> CREATOR = new A_2(16);

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        A_2.a(this, parcel, flags);
    }

}

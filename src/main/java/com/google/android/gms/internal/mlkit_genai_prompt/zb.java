package com.google.android.gms.internal.mlkit_genai_prompt;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public final class zb extends cb {
    public static final int l = 0;
    public final Optional k;

    public zb(s9 requestOptions, Oa aiFeature, jb aiCoreClient) {
        super(aiCoreClient, aiFeature, requestOptions);
        Context context = aiCoreClient.h;
        k = Optional.empty();
    }

    /**
     * Null input gives null; otherwise each element is mapped with na.c into a new list.
     */
    public static pb d(Pd messageList) {
        if (messageList == null) {
            return null;
        }
        Stream stream = messageList.d.stream().map(na.c);
        ec ignored = hc.h;
        List list = (List) stream.collect(Ub.a);
        return new pb(hc.k(list));
    }

    @Override
    public final Object b(G5 service) {
        k.isPresent();
        sc serviceRequest = b.a();
        a4.a_2 proxy = (F4_2) service;
        Parcel data = proxy.Q();
        int ignoredFlag = Zb.a;
        // The 1 marks that a non-null parcelable follows; the reader relies on this marker.
        data.writeInt(1);
        serviceRequest.writeToParcel(data, 0);
        // Transaction code 5 on the service proxy.
        Parcel reply = proxy.b1(data, 5);
        IBinder readStrongBinder = reply.readStrongBinder();
        ja llmService;
        if (readStrongBinder == null) {
            llmService = null;
        } else {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.apps.aicore.aidl.ILLMService");
            // Same-process binders are used directly; otherwise a proxy wraps the remote binder.
            if (queryLocalInterface instanceof ja) {
                llmService = (ja) queryLocalInterface;
            } else {
                llmService = new ja(readStrongBinder, "com.google.android.apps.aicore.aidl.ILLMService", 1);
            }
        }
        // The reply is recycled only after the binder is read from it.
        reply.recycle();
        return llmService;
    }

    @Override
    public final m9 c(Object service, Object options, me requestParams) {
        a4.a_2 llmService = (ja) service;
        ub inferenceOptions = (ub) options;
        m9 cancellationCallback;
        boolean anyMatch = inferenceOptions.a.stream().anyMatch(Fa.c);
        // Inputs matching Fa.c are only allowed when feature d is 12. Otherwise the request fails
        // locally with code 3, and the service is never called.
        if (anyMatch && this.b.d != 12) {
            Log.w("zb", "Audio input is only supported for LEGION features");
            La error = La.b(3, null, "Inference failed.");
            ((g1.i_2) requestParams.d).b(error);
            // A local callback is returned so callers always get a cancellation handle on this
            // path.
            cancellationCallback = new mb("com.google.android.apps.aicore.aidl.ICancellationCallback", 2);
        } else {
            Parcelable.Creator<va> creator = va.CREATOR;
            ec ignored = hc.h;
            hc.k(wc.l);
            // Each bit marks one request property as set; all thirteen bits must be present.
            short presentFlags = (short) (64 | 128 | 1024 | 256 | 512 | 2048 | 4096);
            sb cacheFile = inferenceOptions.o;
            ta parts = null;
            if (cacheFile != null) {
                ParcelFileDescriptor fileDescriptor = cacheFile.b;
                if (fileDescriptor == null) {
                    throw new NullPointerException("Cache file should not be null");
                }
                long fileSize = fileDescriptor.getStatSize();
                long statSize = fileDescriptor.getStatSize();
                // 200 * 1024 * 1024 = 209,715,200 bytes. The check is strict greater-than, so a
                // file of exactly that size passes.
                int maxCacheSize = 200 * 1024 * 1024;
                if (fileSize > maxCacheSize) {
                    throw new IllegalArgumentException(y_2.a("Cache file should be less than %s bytes: %s", maxCacheSize, statSize));
                }
                hc immutableList = cacheFile.a;
                // A cache file may carry at most one message, and each of its parts must be type
                // 0.
                x_2.a("Only single message is supported for now.", immutableList.size() <= 1);
                ArrayList arrayList = new ArrayList();
                int size = immutableList.size();
                for (int index = 0; index < size; index++) {
                    rb messagePart = (rb) immutableList.get(index);
                    if (messagePart.c != 0) {
                        int type = messagePart.c;
                        throw new IllegalArgumentException(m.A_2.h(type, "Only TEXT type is supported for now. Received type: ", new StringBuilder(String.valueOf(type).length() + 52)));
                    }
                    String str = messagePart.b;
                    str.getClass();
                    arrayList.add(new ra(messagePart.a, str, null, 0, null, false, null, null));
                }
                parts = new ta(arrayList, fileDescriptor);
            }
            vb session = inferenceOptions.p;
            za sessionParams = session != null ? session.b() : null;
            me requestParams2 = inferenceOptions.i;
            yb imageInput = requestParams2 != null ? new yb(inferenceOptions, requestParams2) : null;
            Bundle bundle = new Bundle();
            ec ignoredAgain = hc.h;
            // Starts with room for four parts; bc.i picks a larger length when count + 1 no longer
            // fits.
            z_2.b(4, "initialCapacity");
            Object[] elements = new Object[4];
            new ArrayList();
            List messagePartList2 = inferenceOptions.a;
            int partCount = messagePartList2.size();
            int index = 0;
            int count = 0;
            while (index < partCount) {
                rb messagePart2 = (rb) messagePartList2.get(index);
                // Only type 0 parts are accepted; any other type throws a NullPointerException
                // with no message.
                if (messagePart2.c != 0) {
                    throw new NullPointerException();
                }
                String str2 = messagePart2.b;
                str2.getClass();
                ra part = new ra(messagePart2.a, str2, null, 0, null, false, null, null);
                int length = elements.length;
                int newLength = bc.i(length, count + 1);
                if (newLength > length || 0 != 0) {
                    elements = Arrays.copyOf(elements, newLength);
                }
                elements[count] = part;
                index++;
                count++;
            }
            // The bundle is freshly created and never filled, so it is always null when sent.
            if (!bundle.hasFileDescriptors()) {
                bundle = null;
            }
            wc elementList = hc.l(elements, count);
            hc immutableList3 = hc.k(elementList);
            hc stopTokens = hc.k(inferenceOptions.e);
            Ba responseSettings = new Ba(false);
            // ORing in every bit from 1 to 4096 gives 8191 (2^13 - 1). As a result, the flag part
            // of the check below never fails.
            short allFlags = (short) (presentFlags | 1 | 2 | 2048 | 4 | 8 | 16 | 32 | 64 | 128 | 1024 | 256 | 512 | 4096);

            Hb parameterHolder = inferenceOptions.q;
            Ha parameterSet;
            // An empty parameter list becomes null rather than an empty Ha.
            if (parameterHolder.a.isEmpty()) {
                parameterSet = null;
            } else {
                z_2.b(4, "initialCapacity");
                Object[] parameterElements = new Object[4];
                List list = parameterHolder.a;
                if (list.size() > 0) {
                    list.get(0).getClass();
                    throw new ClassCastException();
                }
                wc parameterList = hc.l(parameterElements, 0);
                parameterSet = new Ha(parameterList);
            }
            // Lists every unset property by name so the error shows all gaps at once.
            if (allFlags != 8191 || immutableList3 == null || stopTokens == null) {
                StringBuilder missing = new StringBuilder();
                if (immutableList3 == null) {
                    missing.append(" messages");
                }
                if ((1 & allFlags) == 0) {
                    missing.append(" temperature");
                }
                if ((2 & allFlags) == 0) {
                    missing.append(" topK");
                }
                if (stopTokens == null) {
                    missing.append(" stopTokensList");
                }
                if ((4 & allFlags) == 0) {
                    missing.append(" targetReplyLengthMin");
                }
                if ((allFlags & 8) == 0) {
                    missing.append(" targetReplyLengthMax");
                }
                if ((allFlags & 16) == 0) {
                    missing.append(" applySafetyFilter");
                }
                if ((allFlags & 32) == 0) {
                    missing.append(" numSamples");
                }
                if ((allFlags & 64) == 0) {
                    missing.append(" preferredImageWidth");
                }
                if ((allFlags & 128) == 0) {
                    missing.append(" preferredImageHeight");
                }
                if ((allFlags & 256) == 0) {
                    missing.append(" rngSeed");
                }
                if ((allFlags & 512) == 0) {
                    missing.append(" overrideRequestKind");
                }
                if ((allFlags & 1024) == 0) {
                    missing.append(" numSoftTokens");
                }
                if ((allFlags & 2048) == 0) {
                    missing.append(" topP");
                }
                if ((allFlags & 4096) == 0) {
                    missing.append(" enableThinking");
                }
                throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
            }
            va inferenceRequest = new va(immutableList3, inferenceOptions.b, inferenceOptions.c, stopTokens, inferenceOptions.f, inferenceOptions.g, imageInput, inferenceOptions.j, inferenceOptions.h, inferenceOptions.k, inferenceOptions.l, bundle, inferenceOptions.m, responseSettings, parts, inferenceOptions.d, sessionParams, parameterSet);
            Va completionCallback = new Va(this, requestParams, inferenceRequest);
            Parcel data = llmService.Q();
            int ignoredFlag = Zb.a;
            // Same layout as the opening call: marker 1, then the request, then the callback
            // binder the service reports back on.
            data.writeInt(1);
            inferenceRequest.writeToParcel(data, 0);
            data.writeStrongBinder(completionCallback);
            // Transaction code 6; the reply carries the cancellation binder, or null.
            Parcel reply = llmService.b1(data, 6);
            IBinder readStrongBinder = reply.readStrongBinder();
            if (readStrongBinder == null) {
                cancellationCallback = null;
            } else {
                IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.apps.aicore.aidl.ICancellationCallback");
                if (queryLocalInterface instanceof m9) {
                    cancellationCallback = (m9) queryLocalInterface;
                } else {
                    cancellationCallback = new C8(readStrongBinder);
                }
            }
            reply.recycle();
        }
        return cancellationCallback;
    }
}

/*
 * Multiplexes many unrelated zero-argument callbacks behind one function object: the integer kind
 * picks a branch, and that branch casts the two captured references, owner and target, to whatever
 * types it needs. invoke is the only entry point. It reads kind and runs exactly one branch. Some
 * branches only cause side effects and return Unit. Others return a value: branches 8 and 14
 * return true, branches 2 and 7 return a nullable result, and branch 13 returns a wrapped
 * position. The branches share no state with each other. Callers must pair each kind with owner
 * and target of the matching types, or the casts inside invoke throw ClassCastException.
 */
package app.internal.dispatch

import B.M
import B.m_2
import B.p_2

import C.h0_2

import E0.W_2
import E0.X_2

import G0.B0_2
import G0.C0_2
import G0.Q
import G0.U_2
import G0.V_2
import G0.k0_2
import G0.y0_2

import H.a1_2
import H.v0_2

import H0.j1_2
import H0.l1_2
import H0.r1_2

import L.T_2

import S.B2_2
import S.C2_2
import S.S1_2
import S.Y2_2
import S.a3_2

import W.i0_2

import android.view.KeyEvent

import u.q0_2
import u.s0_2

/**
 * kind, owner and target are fixed at construction and read again on every invoke, so a single
 * instance always runs the same branch on the same two objects.
 */
class DispatchLambda(@JvmField val kind: Int, @JvmField val owner: Any?, @JvmField val target: Any?) : kotlin.jvm.internal.t_2<Any?>(0), W4.a_2<Any?> {
                override fun invoke(): Any? {
                    // Kinds 0 through 23 have dedicated branches. Any other Int, negative ones
                    // included, falls through to the else branch at the end.
                    return when (kind) {
                        0 -> {
                        // Reads the current value of the owner holder at call time rather than at
                        // construction, so each invoke sees the latest value. The result of p_2
                        // becomes the return value of invoke.
                        val obsWidth = (owner as W.G_2<*>).value as m_2
                        val composable = target as M
                        val distributor = A0.J_2(composable.b.f.value as b5.g_2, obsWidth)
                        p_2(composable, obsWidth, distributor)
                    }
                        1 -> {
                        // Follows the same read, build and pass pattern as branch 0, but with
                        // different types. The return value is whatever D.w_2 returns.
                        val obsHeight = (owner as W.G_2<*>).value as D.v_2
                        val composable = target as D.e_2
                        val distributor = A0.J_2((composable.c.f as h0_2<*>).value as b5.g_2, obsHeight)
                        D.w_2(composable, obsHeight, distributor)
                    }
                        2 -> {
                        // A non-null owner short-circuits the branch and is returned unchanged.
                        // Otherwise, bounds are computed from the node only when e1().t_3 is true,
                        // and null is returned in every other case.
                        val targetLayer = owner as o0.g_2?
                        if (targetLayer != null) {
                            targetLayer
                        } else {
                            val node = target as k0_2
                            if (node.e1().t_3) {
                                val offsetRect = W3.a_2.V(node.j_2)
                                val bounds = Y4.a_2.d(0L, offsetRect)
                                bounds
                            } else {
                                null
                            }
                        }
                    }
                        3 -> {
                        // The bit-8 test on k lets the whole walk be skipped with a single mask
                        // check.
                        val chain = (owner as G0.I_2).D
                        val mKindSet = (chain.f as i0.p_2).k
                        // visit the nodes whose kind set has bit 8
                        if (mKindSet and 8 != 0) {
                            // The outer loop follows l links from chain.e until null. The inner
                            // loop only starts on nodes whose j_2 carries bit 8.
                            var _node: i0.p_2? = chain.e as C0_2
                            while (_node != null) {
                                if (_node.j_2 and 8 != 0) {
                                    var localNode: i0.p_2? = _node
                                    // The pooled vector acts as an explicit stack. It is created
                                    // lazily, with 16 slots, only when a node has two or more
                                    // matching children, so a chain of single children never
                                    // allocates.
                                    var pooledLargeAndNested: Y.d_2<i0.p_2>? = null
                                    while (localNode != null) {
                                        if (localNode is B0_2) {
                                            val node = localNode
                                            val mergeDescendants = node.l0()
                                            // infoRef is a shared mutable holder. When
                                            // mergeDescendants is true, a fresh N0.n_2 marked with
                                            // j replaces its contents. When it is false, infoRef.d
                                            // must already hold an N0.n_2, because the cast below
                                            // requires it.
                                            val infoRef = target as kotlin.jvm.internal.G_2<Any?>
                                            if (mergeDescendants) {
                                                val localInfo = N0.n_2()
                                                infoRef.d = localInfo
                                                localInfo.j = true
                                            }
                                            if (node.p0()) {
                                                (infoRef.d as N0.n_2).h = true
                                            }
                                            node.k(infoRef.d as N0.n_2)
                                        } else if (localNode.j_2 and 8 != 0 && localNode is G0.n_2) {
                                            // Example: children A (bit 8 set), B (bit 8 clear) and
                                            // C (bit 8 set). At A, count becomes 1 and localNode
                                            // becomes A. At C, count becomes 2, so A is pushed,
                                            // localNode is cleared, and C is pushed.
                                            var composableChild = localNode.v
                                            var count = 0
                                            while (composableChild != null) {
                                                if (composableChild.j_2 and 8 != 0) {
                                                    if (++count == 1) {
                                                        localNode = composableChild
                                                    } else {
                                                        if (pooledLargeAndNested == null) {
                                                            val arr = arrayOfNulls<i0.p_2>(16)
                                                            pooledLargeAndNested = Y.d_2(arr)
                                                        }
                                                        if (localNode != null) {
                                                            pooledLargeAndNested.b(localNode)
                                                            localNode = null
                                                        }
                                                        pooledLargeAndNested.b(composableChild)
                                                    }
                                                }
                                                composableChild = composableChild.m_3
                                            }
                                            // With exactly one matching child, continue descends
                                            // straight into it and skips the pop below.
                                            if (count == 1) continue
                                        }
                                        // Takes the next pending node from the pooled vector. The
                                        // inner loop ends when this yields null.
                                        localNode = G0.f_2.f(pooledLargeAndNested)
                                    }
                                }
                                _node = _node.l
                            }
                        }
                        Unit
                    }
                        4 -> {
                        val delegate = owner as Q
                        val rootCoords = delegate.a().u
                        // When the root coordinates are absent, falls back to the placementScope
                        // of the owner resolved from delegate.a_3.
                        val windowCoords = rootCoords?.p ?: (G0.L_2.a(delegate.a_3) as H0.I_2).placementScope
                        val target21 = target as G0.O
                        val prependMessage = target21.I
                        val fullMessage = target21.J
                        // Chooses among three calls: E0 when fullMessage is set, D0 with null when
                        // neither message is set, and D0 with prependMessage otherwise. W_2.a runs
                        // before each call, and the width is converted with config.l each time.
                        if (fullMessage != null) {
                            val config = delegate.a()
                            val dpWidth = target21.K
                            val distanceMode = target21.L
                            W_2.a(config, windowCoords)
                            config.E0(b1.m_2.d(dpWidth, config.l), distanceMode, fullMessage)
                        } else if (prependMessage == null) {
                            val config: X_2 = delegate.a()
                            val dpWidth = target21.K
                            val distanceMode = target21.L
                            W_2.a(config, windowCoords)
                            config.D0(b1.m_2.d(dpWidth, config.l), distanceMode, null)
                        } else {
                            val config: X_2 = delegate.a()
                            val dpWidth = target21.K
                            val distanceMode = target21.L
                            W_2.a(config, windowCoords)
                            config.D0(b1.m_2.d(dpWidth, config.l), distanceMode, prependMessage)
                        }
                        Unit
                    }
                        5 -> {
                        // Does nothing when no callback is set. Otherwise the target scope is
                        // wrapped in U_2 before the call.
                        val callback = (owner as y0_2).d.o()
                        if (callback != null) {
                            val scope = target as V_2
                            callback.invoke(U_2(scope))
                        }
                        Unit
                    }
                        6 -> {
                        val textFieldValue = owner as V0.J_2
                        val mutableStateTarget = target as i0_2<Any?>
                        val selection = (mutableStateTarget.value as V0.J_2).b
                        // Leaves the state untouched when P0.U_2.a reports the selections as
                        // matching and the c fields are equal. Example: identical selection and
                        // equal composition return early without assigning.
                        if (P0.U_2.a(textFieldValue.b, selection)) {
                            val composition = (mutableStateTarget.value as V0.J_2).c
                            if (textFieldValue.c == composition) {
                                return Unit
                            }
                        }
                        mutableStateTarget.value = textFieldValue
                        Unit
                    }
                        7 -> {
                        // Owner acts as a cache. When its d list is empty, the stored c is reused.
                        // Otherwise a fresh builder is seeded with a, each block in d runs on it
                        // in list order, and the built result is stored back into c.
                        val contentStart = owner as a1_2?
                        if (contentStart != null) {
                            val contentLength = contentStart.d
                            val result: P0.g_2?
                            if (contentLength.isEmpty()) {
                                result = contentStart.c
                            } else {
                                val actionTemp = P0.c_2()
                                actionTemp.b(contentStart.a)
                                val scope = v0_2(actionTemp)
                                val size = contentLength.size
                                for (i in 0 until size) {
                                    (contentLength.get(i) as W4.c_2<Any?, Any?>).invoke(scope)
                                }
                                result = actionTemp.f()
                            }
                            contentStart.c = result
                            // A null result, or a null owner, makes the branch return target
                            // instead.
                            if (result != null) {
                                return result
                            }
                        }
                        target as P0.g_2?
                    }
                        8 -> {
                        val insetsState = owner as H.k0_2
                        // Wraps target.e in an event and hands it to owner.u. Returns true no
                        // matter what the handler does.
                        val value = (target as V0.p_2).e
                        val event = V0.n_2(value)
                        insetsState.u.invoke(event)
                        true
                    }
                        9 -> {
                        // Returns whatever the static e returns for this key event.
                        H0.I_2.e(owner as H0.I_2, target as KeyEvent)
                    }
                        10 -> {
                        val platformHandler = owner as H0.I_2
                        val target21 = target as e1.q_2
                        // Detaches the view first, then removes both directions of the
                        // view-to-node mapping.
                        platformHandler.androidViewsHandler.removeViewInLayout(target21)
                        val holderMap = platformHandler.androidViewsHandler
                            .layoutNodeToHolder
                        // The key for layoutNodeToHolder is the value removed from
                        // holderToLayoutNode, so that removal must happen first. If the view had
                        // no entry, key is null and the second remove uses null.
                        val key =
                            platformHandler.androidViewsHandler
                                .holderToLayoutNode
                                .remove(target21)
                        holderMap.remove(key)
                        // Resets the view to View.IMPORTANT_FOR_ACCESSIBILITY_AUTO.
                        target21.setImportantForAccessibility(0)
                        Unit
                    }
                        11 -> {
                        val state = owner as j1_2
                        val transform = state.l
                        val squareSize = state.m
                        val previousWidth = state.j
                        val previousHeight = state.k
                        // width and height are deltas between the value each provider returns now
                        // and the value recorded on the previous call. Each is 0 when its provider
                        // or previous value is missing. Example: previous 10f and current 14f give
                        // a width delta of 4f.
                        val width =
                            if (transform != null && previousWidth != null) {
                                ((transform.a as W4.a_2<*>).invoke() as Number).toFloat() - previousWidth
                            } else {
                                0.0f
                            }
                        val height =
                            if (squareSize != null && previousHeight != null) {
                                ((squareSize.a as W4.a_2<*>).invoke() as Number).toFloat() - previousHeight
                            } else {
                                0.0f
                            }
                        // Only a nonzero delta triggers the bounds update, the invalidation and
                        // the per-id bookkeeping.
                        if (width != 0.0f || height != 0.0f) {
                            val nodeId = state.d
                            val target21 = target as H0.X_2
                            val mappedId = target21.z(nodeId)
                            val currentNode = target21.o().e(target21.n) as l1_2?
                            if (currentNode != null) {
                                try {
                                    val info = target21.o
                                    if (info != null) {
                                        val rect = target21.f(currentNode)
                                        info.a.setBoundsInScreen(rect)
                                    }
                                } catch (e: IllegalStateException) {
                                }
                            }
                            target21.d.invalidate()
                            val movedNode = target21.o().e(mappedId) as l1_2?
                            if (movedNode != null) {
                                val semanticsNode = movedNode.a
                                if (semanticsNode != null) {
                                    val layoutNode = semanticsNode.c
                                    if (layoutNode != null) {
                                        if (transform != null) {
                                            // Records the providers under the mapped id only when
                                            // the node, its a and its c all exist. v(layoutNode)
                                            // then runs with that node.
                                            target21.q_3.h(mappedId, transform)
                                        }
                                        if (squareSize != null) {
                                            target21.r.h(mappedId, squareSize)
                                        }
                                        target21.v(layoutNode)
                                    }
                                }
                            }
                        }
                        // Stores the current values whether or not anything changed, so the next
                        // call measures its delta from this point.
                        if (transform != null) {
                            state.j = (transform.a as W4.a_2<*>).invoke() as Float?
                        }
                        if (squareSize != null) {
                            state.k = (squareSize.a as W4.a_2<*>).invoke() as Float?
                        }
                        Unit
                    }
                        12 -> {
                        (owner as H0.a_2).removeOnAttachStateChangeListener(target as r1_2)
                        Unit
                    }
                        13 -> {
                        val dragOffset = ((target as i0_2<*>).value as b1.q_2).a
                        val dragEvent = owner as T_2
                        val handle = dragEvent.g()
                        // packed offset with both coordinates NaN
                        var position = 9205357640488583168L
                        // The NaN sentinel is returned unchanged unless there is a handle, a
                        // non-empty text and a known dragging handle. The sentinel is also kept if
                        // the distance check below fails.
                        if (handle != null) {
                            val textLayoutResult = dragEvent.d
                            val annotatedString: P0.g_2? = if (textLayoutResult != null) textLayoutResult.a.a else null
                            if (annotatedString != null && annotatedString.d.length != 0) {
                                val draggingHandle = dragEvent.p.value as H.U_2?
                                val branch =
                                    if (draggingHandle == null) -1 else L.W_2.`$SwitchMap$H$U_2`[draggingHandle.ordinal]
                                // Switch-map values 1 and 2 take the high 32 bits of j().b, and 3
                                // takes the low 32 bits. Any other mapped value throws J4.g_2.
                                if (branch != -1) {
                                    val rawOffset =
                                        if (branch != 1 && branch != 2) {
                                            if (branch != 3) {
                                                throw J4.g_2(0)
                                            }
                                            dragEvent.j().b and 0xFFFFFFFFL
                                        } else {
                                            dragEvent.j().b shr 32
                                        }
                                    val offset = rawOffset.toInt()
                                    val layoutHolder = dragEvent.d
                                    val layoutResult = layoutHolder?.d()
                                    if (layoutResult != null) {
                                        val textHolder = dragEvent.d
                                        val text: P0.g_2? = if (textHolder != null) textHolder.a.a else null
                                        if (text != null) {
                                            // The mapped offset is clamped into 0..text length, so
                                            // an out-of-range value still selects a real line.
                                            val clampedOffset = b4.q_2.x(dragEvent.b.j(offset), 0, text.d.length)
                                            val handleX = o0.e_2.e(layoutResult.d(handle.a))
                                            val paragraphs = layoutResult.a
                                            val line = paragraphs.f(clampedOffset)
                                            val lineStart = paragraphs.g(line)
                                            val lineEnd = paragraphs.h(line)
                                            // Clamps the handle x into the span between the line
                                            // start and line end, whichever order they come in.
                                            val x = b4.q_2.w(handleX, Math.min(lineStart, lineEnd), Math.max(lineStart, lineEnd))
                                            // Moves the position when dragOffset equals 0L, or
                                            // when the handle lies no more than half the Int in
                                            // dragOffset's high 32 bits away from the clamped x.
                                            // Example: a high word of 40 gives a threshold of 20,
                                            // so handleX 105 with x 90 passes.
                                            if (b1.q_2.a(dragOffset, 0L) || !(Math.abs(handleX - x) > (dragOffset shr 32).toInt() / 2)) {
                                                val lines = paragraphs.b
                                                val top = lines.d(line)
                                                // y is the midpoint between lines.d(line) and
                                                // lines.b(line).
                                                position = Y3.e_2.e(x, (lines.b(line) - top) / 2 + top)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        o0.e_2(position)
                    }
                        14 -> {
                        val srs = owner as B2_2
                        // Launches S1_2 only when owner.c.d accepts PartiallyExpanded. The branch
                        // returns true either way.
                        if (srs.c.d.invoke(C2_2.PartiallyExpanded) as Boolean) {
                            val block = S1_2(srs, null)
                            h5.C_2.v(target as n5.c_2, null, null, block, 3)
                        }
                        true
                    }
                        15 -> {
                        val target21 = target as S.a1_2
                        val current = target21.a
                        val sheetValue = owner as Y2_2
                        // When the new value matches the current a, the branch does nothing.
                        // Otherwise, entries is processed with a3_2 and the parent is notified,
                        // but only when both the scope and its parent are present.
                        if (sheetValue != current) {
                            val entries = target21.b
                            K4.z_2.j0(a3_2(sheetValue, 1), entries)
                            val scope = target21.c
                            if (scope != null) {
                                val parent = scope.b
                                if (parent != null) {
                                    parent.c(scope, null)
                                }
                            }
                        }
                        Unit
                    }
                        16 -> {
                        val computedReason = owner as T.z_2
                        val scope = computedReason.n
                        val actualAnchor = computedReason.d().d(target)
                        // A NaN anchor skips the update of j and k and the h(null) call. g(target)
                        // runs in every case.
                        if (!actualAnchor.isNaN()) {
                            val result2 = scope.a
                            result2.j.l(actualAnchor)
                            result2.k.l(0.0f)
                            computedReason.h(null)
                        }
                        computedReason.g(target)
                        Unit
                    }
                        17 -> {
                        val jUp = target as W.c0_2
                        val state = jUp.a
                        (owner as W.s_2).F(state, jUp.g, jUp.b, true)
                        Unit
                    }
                        18 -> {
                        val elementSet = owner as q.C_2
                        val elements = elementSet.b
                        val metadata = elementSet.a
                        // Scans metadata words 0 through size - 2. Example: a size of 3 scans
                        // words 0 and 1. A size below 2 makes lastIndex negative, so nothing is
                        // visited.
                        val lastIndex = metadata.size - 2
                        // visit every occupied slot, eight metadata bytes per word
                        if (lastIndex >= 0) {
                            var index = 0
                            while (true) {
                                var slot = metadata[index]
                                // A word that fails this mask test is skipped without visiting its
                                // bytes.
                                if ((slot.inv() shl 7 and slot and -9187201950435737472L) != -9187201950435737472L) {
                                    // count is 8 while index is below lastIndex, because the
                                    // inverted difference is then non-negative. At lastIndex the
                                    // difference is 0, its inverse is -1, and ushr 31 gives 1, so
                                    // count becomes 7.
                                    val count = 8 - ((index - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // A low byte below 128 marks an occupied slot. The element
                                        // index is word * 8 + byte. Example: word 2, byte 3 gives
                                        // element 19.
                                        if ((slot and 0xFFL) < 128L) {
                                            val element = elements[(index shl 3) + j]
                                            (target as W.w_2).z(element)
                                        }
                                        slot = slot shr 8
                                    }
                                    // A count below 8 only happens on the last word, so the scan
                                    // ends here.
                                    if (count != 8) {
                                        return Unit
                                    }
                                }
                                if (index == lastIndex) {
                                    return Unit
                                }
                                index++
                            }
                        }
                        Unit
                    }
                        19 -> {
                        ((owner as V0.M).d as f3.a_2).a(target as e3.o_2)
                        Unit
                    }
                        20 -> {
                        (owner as m0.b_2<Any?>).w.invoke(target as m0.c_2)
                        Unit
                    }
                        21 -> {
                        // Writes the result of P0() into the shared holder so the caller can read
                        // it after invoke returns.
                        val result = (target as n0.w_2).P0()
                        (owner as kotlin.jvm.internal.G_2<Any?>).d = result
                        Unit
                    }
                        22 -> {
                        (owner as j5.j).o(target)
                        Unit
                    }
                        23 -> {
                        val orCreate = E0.V_2.a
                        // Resolves a value for the target from E0.V_2.a and stores it in the
                        // shared holder d.
                        val nodeRequest0 = G0.f_2.i(target as u.O, orCreate)
                        (owner as kotlin.jvm.internal.G_2<Any?>).d = nodeRequest0
                        Unit
                    }
                        else -> {
                            // Receives every kind outside 0 to 23. The result is Y4.a_2.Q applied
                            // to z.k() times 0.33333334f.
                            val lens = target as q0_2
                            val density = G0.f_2.v(lens).y
                            lens.y.k()
                            val coordinates = lens.z.k()
                            // The result of this cast is discarded. A mismatched owner still
                            // throws before Q runs.
                            owner as s0_2 as U1.c_2
                            Y4.a_2.Q(0.33333334f * coordinates)
                        }
                    }
                }
            }

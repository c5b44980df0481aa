/*
 * Holds static map data in u,v coordinates and answers point queries against it. The data covers a
 * closed loop path, waypoints, roads, a pasture box, decorative obstacles and collision discs.
 * blocked combines the collision discs, an elliptical pond with an open strip and the world edges
 * into one walkability test. freeNear relies on blocked to move a target onto free ground. nearNo,
 * nearPath and nearRoad measure closeness to obstacles and paths, using a scale or distance chosen
 * by the caller.
 */
package `fun`.harshit.studylauncher.ui

import kotlin.math.abs
import kotlin.math.hypot

object CsMap {
    /**
     * blocked keeps a 0.15 margin inside these bounds, so free u runs from -0.55 to 1.55.
     */
    const val WMIN=-0.70f; const val WMAX=1.70f
    const val FARM_U=1.17f; const val FARM_V=0.38f
    const val FU=0.5f; const val FV=0.5f
    const val WALL_V=-0.5f
    const val SEAT_U=0.40f; const val SEAT_V=0.56f
    const val POND_U=0.5f; const val POND_V=0.93f
    const val NAP_U=0.64f; const val NAP_V=0.46f

    // closed loop path, u,v pairs
    val PATH= floatArrayOf(0.80f,0.30f,  0.72f,0.52f,  0.70f,0.74f,  0.50f,0.80f,  0.28f,0.74f,  0.30f,0.52f,  0.46f,0.30f)

    // waypoints, u,v pairs
    val WP= floatArrayOf(0.80f,0.30f, 0.40f,0.56f, 0.64f,0.88f, 0.22f,0.74f, 0.30f,1.05f, 1.08f,0.45f, 1.30f,0.26f, 0.72f,1.08f, 0.95f,1.20f, 0.60f,-0.25f)

    // roads as polylines, u,v pairs
    val ROADS = arrayOf(
        floatArrayOf(0.80f,0.30f, 0.96f,0.38f, 1.10f,0.45f),
        floatArrayOf(1.10f,0.45f, 1.10f,0.22f, 1.34f,0.22f),
        floatArrayOf(0.50f,0.80f, 0.42f,0.95f, 0.30f,1.05f, 0.30f,1.20f),
        floatArrayOf(0.30f,1.05f, 0.55f,1.08f, 0.78f,1.12f),
        floatArrayOf(0.46f,0.30f, 0.50f,0.10f, 0.55f,-0.15f, 0.60f,-0.35f),
        floatArrayOf(0.70f,0.74f, 0.85f,0.95f, 0.95f,1.20f),
    )

    /**
     * Laid out as min u, min v, max u, max v; inPasture widens it by 0.05 on each side.
     */
    val PASTURE= floatArrayOf(1.00f,1.00f,  1.55f,1.40f)

    // point obstacles  u,v,radius
    val NO= floatArrayOf(
        0.14f,0.10f,0.14f,  0.78f,0.12f,0.14f,  0.26f,0.30f,0.13f,
        0.10f,0.66f,0.15f,  0.90f,0.62f,0.10f,  0.50f,0.50f,0.12f,
        0.20f,0.86f,0.07f,  0.50f,0.93f,0.17f,  0.12f,0.42f,0.06f,
        0.58f,0.16f,0.05f,  0.86f,0.26f,0.05f,  0.64f,0.46f,0.08f,
        0.66f,0.24f,0.06f,  0.05f,1.15f,0.11f,  0.32f,1.28f,0.11f,
        0.58f,1.14f,0.11f,  0.02f,1.45f,0.11f,  0.30f,1.55f,0.11f,
        0.60f,1.50f,0.11f,  0.82f,1.26f,0.11f,  0.365f,1.065f,0.06f,
        1.45f,0.10f,0.11f,  -0.20f,0.45f,0.28f,  0.98f,0.86f,0.14f,
    )

    val HURDLES= floatArrayOf(0.88f,0.86f, 0.98f,0.86f, 1.08f,0.86f)

    val WOOL= floatArrayOf(0.36f,0.66f, 0.62f,0.64f, 0.44f,0.22f)

    // collision discs  u,v,radius
    val BLK= floatArrayOf(
        0.26f,0.30f,0.070f,  0.78f,0.12f,0.075f,  0.10f,0.66f,0.085f,
        0.90f,0.62f,0.040f,  0.14f,0.10f,0.075f,  0.20f,0.86f,0.040f,
        0.50f,0.50f,0.035f,  0.12f,0.42f,0.025f,  0.66f,0.24f,0.030f,
        1.45f,0.10f,0.070f,  0.82f,1.26f,0.070f,  0.05f,1.15f,0.070f,
        0.32f,1.28f,0.070f,  0.58f,1.14f,0.070f,  0.02f,1.45f,0.070f,
        0.30f,1.55f,0.070f,  0.60f,1.50f,0.070f,
        0.0f,-0.5f,0.050f,  0.30f,-0.5f,0.050f,  0.60f,-0.5f,0.050f,  0.90f,-0.5f,0.050f,  1.20f,-0.5f,0.050f,
    )

    /**
     * Returns true for any point that is inside a collision disc, inside the pond ellipse outside
     * its gap, or beyond the edge limits.
     */
    fun blocked(u: Float, v: Float): Boolean {
        val b=BLK; var i=0
        while(i<b.size){ if(hypot(u-b[i],v-b[i+1])<b[i+2]) return true; i+=3 }
        // pond: diagonal elliptical blocker with a narrow open gap across it
        val d=u-v-(POND_U-POND_V); val s=u+v-(POND_U+POND_V)
        // The semi-axes are 0.14 along s and 0.22 along d. The pond centre has s=0 and so stays
        // open. At (0.55,0.98), s=0.1 and d=0, which gives 0.51<1, so that point is blocked.
        if(abs(s)>=0.06f && s*s/0.0196f+d*d/0.0484f<1f) return true
        return u<WMIN+0.15f || v< -0.42f || u>WMAX-0.15f||v>WMAX-0.15f
    }

    // nearest free spot to a desired coord (for waypoints that land on an object)
    fun freeNear(u0: Float, v0: Float, out: FloatArray) {
        // out needs at least two slots; a free input is returned unchanged.
        if(!blocked(u0,v0)){ out[0]=u0; out[1]=v0; return }
        // Searches rings 0.04 apart, each sampled at 12 angles 30 degrees apart, and takes the
        // first free sample, nearest ring first.
        var rr=0.04f
        while(rr<0.6f){
            var a=0; while(a<12){
                val an=a*0.5236f
                val cu=u0+kotlin.math.cos(an)*rr; val cv=v0+kotlin.math.sin(an)*rr
                if(!blocked(cu,cv)){ out[0]=cu; out[1]=cv; return }; a++
            }
            rr+=0.04f
        }
        // If no ring has a free sample, the original blocked point is written back.
        out[0]=u0; out[1]=v0
    }

    /**
     * Gives the box u in (1.09,1.72) and v in (0.30,0.80).
     */
    fun inFarm(u:Float,v:Float)=u>FARM_U-0.08f&&u<FARM_U+0.55f&&v>FARM_V-0.08f&&v<FARM_V+0.42f
    fun inPasture(u:Float,v:Float)=u>PASTURE[0]-0.05f&&u<PASTURE[2]+0.05f&&v>PASTURE[1]-0.05f&&v<PASTURE[3]+0.05f


    // distance from a point to a segment
    private fun segDist(px:Float,py:Float,ax:Float,ay:Float,bx:Float,by:Float):Float{val dx=bx-ax;val dy=by-ay;val s=dx*dx+dy*dy;var t=0f;if(s!=0f)t=(((px-ax)*dx+(py-ay)*dy)/s).coerceIn(0f,1f);return hypot(px-(ax+t*dx),py-(ay+t*dy))}

    /**
     * k scales each obstacle radius. For example, k=0.5 near (0.5,0.5) counts only within 0.06.
     */
    fun nearNo(u:Float,v:Float,k:Float):Boolean{val o=NO;var i=0;while(i<o.size){if(hypot(u-o[i],v-o[i+1])<o[i+2]*k)return true;i+=3};return false}
    /**
     * j wraps to 0, so the last point joins the first and closes the loop.
     */
    fun nearPath(u:Float,v:Float,r:Float):Boolean{val p=PATH;val n=p.size/2;for(i in 0 until n){val j=(i+1)%n;if(segDist(u,v,p[i*2],p[i*2+1],p[j*2],p[j*2+1])<r)return true};return false}
    /**
     * Walks consecutive point pairs of each road, then also checks the loop path.
     */
    fun nearRoad(u:Float,v:Float,r:Float):Boolean{for(bp in ROADS){var j=0;while(j+3<bp.size){if(segDist(u,v,bp[j],bp[j+1],bp[j+2],bp[j+3])<r)return true;j+=2}};return nearPath(u,v,r)}
}

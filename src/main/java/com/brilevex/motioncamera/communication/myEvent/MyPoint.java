/*
 * Holds one indexed x/y point with a Ret value, and compares points by their coordinates.
 */
package com.brilevex.motioncamera.communication.myEvent;

public class MyPoint extends BaseModel{
    private int Ret;

    private int index;
    private String x;
    private String y;

    public MyPoint(int ret, int index, String x, String y) {
        Ret = ret;
        this.index = index;
        this.x = x;
        this.y = y;
    }

    public int getRet() {
        return Ret;
    }

    public int getIndex() {
        return index;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    /**
     * Ret and index are ignored: points with equal non-null x and y are equal even at different
     * indexes, while a null coordinate makes a point equal only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (this == obj) {
            return true;
        } else {
            if (obj instanceof MyPoint) {
                MyPoint temp = (MyPoint) obj;
                if (this.x != null && this.x.equals(temp.getX()) && this.y != null && this.y.equals(temp.getY())) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Combines x and y in the same way that equals compares them, counting null as 0, so equal
     * points share a hash.
     */
    @Override
    public int hashCode() {
        int result = x == null ? 0 : x.hashCode();
        result = 31 * result + (y == null ? 0 : y.hashCode());
        return result;
    }

    /**
     * BaseModel contributes an empty string, so the result ends in a comma, e.g.
     * "Ret=0,index=2,x=5,y=7,".
     */
    @Override
    public String toString() {
        return "Ret="+Ret+",index=" + this.index + ",x=" + x + ",y=" + y +","+ super.toString();
    }


}

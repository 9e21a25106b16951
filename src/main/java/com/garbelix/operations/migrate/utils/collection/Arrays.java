/*
 * Null-and-empty checks and comma-joining for object arrays.
 */
package com.garbelix.operations.migrate.utils.collection;

/*
 * arrays tool
 */
public class Arrays {
    /**
     * 判断一个数组是否有效
     * 传入的数组为null或空数组时都返回false
     */
    public static <T> boolean isValid(T[] arrays){
        if (arrays!=null&&arrays.length>0) return true;
        return false;
    }

    /*
     * 打印一个数组
     */
    public static <T> String toString(T[] arrays){
        StringBuilder sb=new StringBuilder("");
        if (Arrays.isValid(arrays)){
            for (T item:arrays){
                // Every element is followed by a comma, so {"a","b"} gives "a,b,"; a null element
                // throws NullPointerException here.
                sb.append(item.toString());
                sb.append(",");
            }
        }
        return sb.toString();
    }
}

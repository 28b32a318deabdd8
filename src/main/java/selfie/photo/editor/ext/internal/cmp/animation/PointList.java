/*
 * Growable float array that stores 2D points as consecutive x,y pairs. add appends a pair after
 * ensureCapacityInternal reserves room, growing the array by half, or to at least 1000 floats on
 * first use. size counts floats while getPointCount counts pairs. clear only resets the size and
 * keeps the array, so getData may expose stale values past size, while toArray, equals and
 * hashCode see only the first size floats.
 */
package selfie.photo.editor.ext.internal.cmp.animation;

import android.graphics.Matrix;

import java.util.Arrays;

public class PointList {

    /**
     * Incremented by clear and by every add, through ensureCapacity, even when no growth happens.
     */
    protected transient int modCount = 0;

    private static final float[] EMPTY = new float[0];

    // 记录存储元素的数组
    transient float[] data;

    // 记录集合的大小
    private int size;

    public PointList() {
        data = EMPTY;
    }

    /**
     * Copies arr, so later writes to it do not reach the list; an odd-length array leaves a last
     * float that getPointCount ignores.
     */
    public PointList(float[] arr) {
        data = Arrays.copyOf(arr, arr.length);
        size = arr.length;
    }

    /**
     * 确保内部容量足够，空数组时至少分配1000
     *
     * @param minCapacity 最小容量
     */
    private void ensureCapacityInternal(int minCapacity) {
        // The first add on the shared empty array reserves 1000 floats, room for 500 points,
        // instead of growing from 2.
        ensureCapacity(data == EMPTY
                ? Math.max(1000, minCapacity) : minCapacity);
    }

    /**
     * @param minCapacity 最小容量
     */
    private void ensureCapacity(int minCapacity) {
        modCount++; // 版本号自增

        // overflow-conscious code
        if (minCapacity - data.length > 0)
            // 源数组长度不够，则进行扩容
            grow(minCapacity);
    }

    /**
     * 扩容方法
     *
     * @param minCapacity 最小容量
     */
    private void grow(int minCapacity) {
        // 原始集合容量
        int oldCapacity = data.length;
        // 以原来容量的1.5倍进行扩容，右移1位，相当除以2，最后的值就是原来的1.5倍
        int newCapacity = oldCapacity + (oldCapacity >> 1);
        // Example: capacity 1000 grows to 1500. A list built from an empty array starts at 0,
        // where 1.5 times gives 0, so it grows to exactly the 2 floats requested.
        if (newCapacity - minCapacity < 0)
            // 若扩容后的新容量依然小于最小容量，使用需要的最小容量为新集合的容量
            newCapacity = minCapacity;
        if (newCapacity - MAX_ARRAY_SIZE > 0)
            // 若扩容后的新容量大于默认最大容量，则重新计算容量
            newCapacity = hugeCapacity(minCapacity);
        // 将原集合的元素复制到更长的新数组中，再用新数组覆盖旧数组
        data = Arrays.copyOf(data, newCapacity);
    }

    /**
     * 默认最大容量
     */
    private static final int MAX_ARRAY_SIZE = Integer.MAX_VALUE - 8;

    /**
     * 超过默认最大容量时的容量
     *
     * @param minCapacity 最小容量
     */
    private static int hugeCapacity(int minCapacity) {
        // 最小容量为负数说明已经溢出，抛出OOM异常
        if (minCapacity < 0) // overflow
            throw new OutOfMemoryError();
        // 超过默认最大容量时按Integer的最大值进行分配
        // 否则直接按默认最大容量进行分配
        return (minCapacity > MAX_ARRAY_SIZE) ?
                Integer.MAX_VALUE :
                MAX_ARRAY_SIZE;
    }

    public float[] getPoint(int index) {
        float[] point = new float[2];
        getPoint(index, point);
        return point;
    }

    /**
     * 获取指定下标位置的元素，并将其赋值给indexPoint数组
     *
     * @param index      指定下标
     * @param indexPoint indexPoint 指定下标位置的元素
     */
    public float[] getPoint(int index, float[] indexPoint) {
        // 校验下标越界
        if (index >= getPointCount())
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index));
        // 返回指定位置的值
        int idx = index << 1;
        // Point i occupies data[2i] and data[2i+1]; point 3 is read from data[6] and data[7].
        indexPoint[0] = data[idx];
        indexPoint[1] = data[idx + 1];
        return indexPoint;
    }

    private String outOfBoundsMsg(int index) {
        // Size here is in floats, so a list of 4 points reports Size: 8.
        return "Index: " + index + ", Size: " + size;
    }

    /**
     * 获取数组的元素个数
     */
    public int size() {
        return size;
    }

    public int getPointCount() {
        return size >> 1;
    }

    public boolean add(float[] point) {
        ensureCapacityInternal(size + 2);  // Increments modCount!!
        data[size++] = point[0];
        data[size++] = point[1];
        return true;
    }

    public boolean add(float x, float y) {
        ensureCapacityInternal(size + 2);
        data[size++] = x;
        data[size++] = y;
        return true;
    }

    /**
     * 将集合大小置零，数组本身保留
     */
    public void clear() {
        modCount++;
        size = 0;
    }

    public PointList transform(Matrix matrix) {
        // matrix.mapPoints rewrites every pair of the backing array in place, including capacity
        // past size, and this list is returned for chaining.
        matrix.mapPoints(data);
        return this;
    }

    public float[] toArray() {
        return Arrays.copyOf(data, size);
    }

    /**
     * Returns the internal array itself, whose length is the capacity, so reads must be bounded by
     * size().
     */
    public float[] getData() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the live floats, so lists with equal points but different capacities are
        // equal.
        return obj == this || (obj instanceof PointList
                && Arrays.equals(toArray(), ((PointList) obj).toArray()));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toArray());
    }
}

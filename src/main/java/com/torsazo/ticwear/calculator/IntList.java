/*
 * Keeps a growable array of ints: add reserves room through ensureCapacity, which grows the array
 * to at least double its length, then writes at size. Searches run backwards from size, so indexOf
 * reports the last match. equals, hashCode and toString look only at the first size entries, never
 * at spare array slots.
 */
package com.torsazo.ticwear.calculator;

/**
 * 自动扩容的整型列表
 */
public class IntList {
    protected int[] data;
    protected int size;
    protected int capacity;

    public IntList() {
        this(10, 0);
    }

    /**
     * The first argument sets the array length; the list always starts empty.
     */
    public IntList(int capacity, int initialSize) {
        data = new int[capacity];
        size = 0;
        this.capacity = initialSize;
    }

    public boolean add(int value) {
        ensureCapacity(size + 1);

        data[size++] = value;
        return true;
    }

    public boolean contains(int key) {
        return indexOf(key) >= 0;
    }

    /**
     * If the capacity is less than the given capacity, the array is expanded to at least
     * the given capacity.
     */
    public void ensureCapacity(int minimumCapacity) {
        if (minimumCapacity > data.length) {
            // A 10-slot array that needs 11 grows to 20, and an empty array grows straight to the
            // requested size.
            int newCapacity = Math.max(data.length << 1, minimumCapacity);
            int[] newData = new int[newCapacity];
            System.arraycopy(data, 0, newData, 0, data.length);
            data = newData;
        }
    }

    public int indexOf(int key) {
        return lastIndexOfBefore(size, key);
    }

    public int lastIndexOfBefore(int maxIndex, int key) {
        int i = maxIndex;
        // Checks indices maxIndex - 1 down to 0 and returns the highest match or -1; maxIndex 0 or
        // less finds nothing, and maxIndex must not exceed the array length.
        while (i-- > 0) {
            if (data[i] == key) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof IntList) {
            IntList other = (IntList) o;

            if (other.size() != size()) {
                return false;
            }

            int i = size;
            while (i-- > 0) {
                if (data[i] != other.data[i]) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public int size() {
        return size;
    }

    @Override
    public int hashCode() {
        int result = 0;
        int i = size;
        while (i-- > 0) {
            // Summing makes the hash ignore order, so {1, 2} and {2, 1} both give 111; int
            // overflow simply wraps.
            result += data[i] * 37;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        // Every element but the last is followed by ', ', giving '{1, 2, 3}'; an empty list prints
        // '{}'.
        for (int i = 0, end = size - 1; i < end; i++) {
            sb.append(data[i]).append(", ");
        }
        if (size() > 0) {
            sb.append(data[size - 1]);
        }
        return sb.append("}").toString();
    }
}

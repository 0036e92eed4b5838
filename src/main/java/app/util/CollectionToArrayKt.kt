package app.util

@JvmField
val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

@Suppress("NOTHING_TO_INLINE", "UNCHECKED_CAST")
fun <T> Collection<T>.toArray(): Array<Any?> {
    val size = size
    when (size) {
        0 -> return EMPTY_ARRAY
        else -> {
            val it = iterator()
            if (!it.hasNext()) return EMPTY_ARRAY

            var result = arrayOfNulls<Any?>(size)
            var i = 0
            while (true) {
                result[i] = it.next()
                if (++i >= result.size) {
                    // check if there are more elements
                    if (!it.hasNext()) return result

                    // grow array by 50%+1
                    val newSize = (i * 3 + 1).ushr(1)
                    val newLimit = when {
                        newSize > i -> newSize
                        i >= Int.MAX_VALUE - 2 -> throw OutOfMemoryError()
                        else -> Int.MAX_VALUE - 2
                    }
                    val res = result as Array<T?>
                    result = res.copyOf(newLimit) as Array<Any?>
                } else {
                    // let's check if we are done
                    if (!it.hasNext()) return result.copyOf(i)
                }
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> Collection<T>.toArray(array: Array<Any?>): Array<Any?> {
    val size = size
    when (size) {
        0 -> {
            // An empty collection writes null at index 0 when the array has room.
            if (array.size > 0) array[0] = null
            return array
        }

        else -> {
            val it = iterator()
            if (!it.hasNext()) {
                if (array.size > 0) array[0] = null
                return array
            }

            var result: Array<Any?> = if (size <= array.size) array else {
                java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
            }

            var i = 0
            while (true) {
                result[i] = it.next()
                if (++i >= result.size) {
                    // check if there are more elements
                    if (!it.hasNext()) return result

                    // grow array by 50%+1
                    val newSize = (i * 3 + 1).ushr(1)
                    val newLimit = when {
                        newSize > i -> newSize
                        i >= Int.MAX_VALUE - 2 -> throw OutOfMemoryError()
                        else -> Int.MAX_VALUE - 2
                    }
                    val res = result as Array<T?>
                    result = res.copyOf(newLimit) as Array<Any?>
                } else {
                    // let's check if we are done
                    if (!it.hasNext()) {
                        // Only the caller's array is null-terminated after the last element. i is
                        // below result.size here, so the write stays in bounds.
                        if (result === array) {
                            array[i] = null // null-terminate
                        } else {
                            result = result.copyOf(i)
                        }
                        return result
                    }
                }
            }
        }
    }
}

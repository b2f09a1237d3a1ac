package app.common.lib.core.util.ext

import androidx.lifecycle.MutableLiveData

/** Appends the items and posts the longer list. */
fun <T> MutableLiveData<ArrayList<T>>.addAll(items: List<T>) {
    // Works on a copy, so the list observers already hold is never mutated; a null value starts
    // empty.
    val list = ArrayList(value ?: ArrayList())
    list.addAll(items)
    postValue(list)
}

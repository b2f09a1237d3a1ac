package cn.briletia.gumpert.advertisment.model.bean

/** A list item that is the app's own data or a 卫星链接 ad; value is its view type. */
enum class DataType(val value: Int) {
    /**
     * Values must stay distinct, since each is its own view type.
     */
    DATA(0),
    SATELLINK(1)
}

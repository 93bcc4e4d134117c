package com.melnovio.shark.vpn.utils

import java.lang.reflect.ParameterizedType

/**
 * Finds the class given as a type argument to a generic superclass, e.g. the ViewModel (0, 0) and
 * binding (0, 1) classes of `class X : BaseActivity<VM, VB>()`.
 */
object GenericParadigmUtil {

    /**
     * superclassIndex: which parameterized superclass, counted upwards from the class (0 = the
     * nearest); argumentIndex: which type argument of it.
     */
    class Pathfinder(val superclassIndex: Int, val argumentIndex: Int)

    fun parseGenericParadigm(clazz: Class<*>, pathfinders: List<Pathfinder>): Class<*> {
        var result = clazz
        for (pathfinder in pathfinders) {
            var cls: Class<*> = result
            var level = pathfinder.superclassIndex
            while (true) {
                val type = cls.genericSuperclass
                if (type is ParameterizedType && level-- == 0) {
                    val arg = type.actualTypeArguments[pathfinder.argumentIndex]
                    result = (if (arg is ParameterizedType) arg.rawType else arg) as Class<*>
                    break
                }
                cls = cls.superclass
            }
        }
        return result
    }
}

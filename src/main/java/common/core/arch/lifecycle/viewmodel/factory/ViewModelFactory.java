/*
 * Builds a ViewModel by reflection. It takes the first public constructor, creates each of its
 * parameters through that parameter type's public no-arg constructor, and passes them in. Any
 * failure is rethrown as a RuntimeException.
 */
package common.core.arch.lifecycle.viewmodel.factory;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

/**
 * 创建 ViewModel：构造参数（仓库）各用其无参构造新建
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            // getConstructors has no defined order, so with several public constructors the choice
            // is not fixed. A class with none fails here.
            Constructor<?> constructor = modelClass.getConstructors()[0];
            Class<?>[] parameterTypes = constructor.getParameterTypes();
            Object[] args = new Object[parameterTypes.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                args[i] = parameterTypes[i].getConstructor().newInstance();
            }
            return modelClass.cast(constructor.newInstance(args));
        } catch (Exception e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}

package com.cyvetix.cultour.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：提供用于处理列表类型集合数据的方法，包括在不同类型之间的转换和筛选
 */

public final class ListUtils {

    /**
     * Transforms an input list to an output list with given Transformer
     * @param originalList the original list, which will be left intact
     * @param transformer the transformer for transforming data type
     * @param <T1> input type
     * @param <T2> output type
     * @return the transformed data
     */
    public static <T1, T2> FluentList<T2> transform(List<T1> originalList,
                                                    Transformer<T1, T2> transformer) {
        final List<T2> ret = new ArrayList<>();
        for (final T1 item : originalList) {
            final T2 item2 = transformer.apply(item);
            // A null result from the transformer is dropped, so the output can be shorter than the
            // input and a transformer can filter and convert in one pass.
            if (item2 != null) {
                ret.add(item2);
            }
        }
        // The new list is wrapped directly, and getList returns that same list, so chained map and
        // filter calls never touch originalList.
        return new ArrayFluentList<>(ret);
    }

    /**
     * Filter elements that meet the requirement provided by the `Predicate`
     * @param originalList the original list, which will be left intact
     * @param predicate the predicate for filtering data
     * @param <T1> input type
     * @param <T2> output type
     * @return the filtered list
     */
    public static <T1, T2> FluentList<T2> filter(List<T1> originalList,
                                          Predicate<T1, T2> predicate) {
        final List<T2> ret = new ArrayList<>();
        for (final T1 item : originalList) {
            final boolean result = predicate.test(item);
            if (result) {
                // The cast to T2 is not checked at runtime; an item that is not really a T2 only
                // fails where the caller reads it as one.
                ret.add((T2) item);
            }
        }
        return new ArrayFluentList<>(ret);
    }

    /**
     * Data transformer interface
     * @param <T1> input type
     * @param <T2> output type
     */
    public interface Transformer<T1, T2> {
        T2 apply(T1 item);
    }

    /**
     * T2 only fixes the element type of the filtered list; test always sees the item as T1.
     */
    public interface Predicate<T1, T2> {
        boolean test(T1 item);
    }

    public interface FluentList<T> {
        <T2> FluentList<T2> map(Transformer<T, T2> transformer);
        <T2> FluentList<T2> filter(Predicate<T, T2> predicate);
        <CustomType extends List, ReturnType> ReturnType collectInto(Class<CustomType> clazz);
        List<T> getList();
    }

    private static class ArrayFluentList<T> implements FluentList<T> {

        private final List<T> items;

        ArrayFluentList(List<T> list) {
            this.items = list;
        }

        @Override
        public List<T> getList() {
            return items;
        }

        @Override
        public <CustomType extends List, ReturnType> ReturnType collectInto(Class<CustomType> clazz) {
            CustomType instance = null;
            try {
                // clazz needs an accessible no-argument constructor; if creating it fails, the
                // trace is printed and null is returned.
                instance = clazz.newInstance();
                instance.addAll(items);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
            // ReturnType is whatever the caller assigns to, so a mismatch surfaces at the call
            // site.
            return (ReturnType)instance;
        }

        @Override
        public <T2> FluentList<T2> map(Transformer<T, T2> transformer) {
            return transform(items, transformer);
        }

        @Override
        public <T2> FluentList<T2> filter(Predicate<T, T2> predicate) {
            return ListUtils.filter(items, predicate);
        }
    }
}

package com.ixrelio.collections;

//参数 1.T为列表元素类型。 2.TResult为返回的数字类型
interface IMaxFunc<T, TResult extends Number> {
    TResult Expression(T t);
}

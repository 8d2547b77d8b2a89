package com.welnoto.classcard.model;

//所有数据模型的接口
public interface IModelMetadata {
}

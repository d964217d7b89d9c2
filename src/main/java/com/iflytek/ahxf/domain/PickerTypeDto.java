package com.iflytek.ahxf.domain;

/**
 * A nested picker entry of DataArrDto.
 */
public class PickerTypeDto {
}

/*
 * Defines three modes, declared in the order NORMAL, EMERGENCY, EXAM.
 */
package com.welnoto.classcard.util

enum class Model {
    NORMAL,                   // 默认模式
    EMERGENCY,                // 紧急模式
    EXAM                      // 考试模式
}

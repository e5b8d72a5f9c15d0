package com.dorvimex.miaoquan.miaoquan.kongjian;

import com.daimajia.slider.library.Animations.DescriptionAnimation;

/**
 * 商品图片轮播的描述动画，使用轮播库自带的DescriptionAnimation
 */
public class DescriptionAnimation1 extends DescriptionAnimation {
}

/*
 * Factory that yields a banner holder for a given page position.
 */
package com.jf.kdbpro.ui.view.mzbanner.holder;

/**
 * Holder工厂接口
 *
 */
public interface HolderCreator<VH extends BannerHolder> {

    VH createViewHolder(int position);
}

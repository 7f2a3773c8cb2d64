package cn.dallevan.base.adapter;

public enum InitState {
    NO_INIT, INITING, INITED
}

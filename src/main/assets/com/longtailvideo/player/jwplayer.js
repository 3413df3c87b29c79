// Stand-in for the web player core (the real core can't be had here). It gives the page the
// globals the native side calls: jwplayer(id) and its playerInstance, whose commands are kept as
// state and reported to handlers registered with on(); jwNativeProviders, which the native
// providers call into; and what the licence script run when the page has loaded calls
// (jwplayer.utils.key, jwplayer.version, playerInstance.Events, RelatedPluginSDK). As a licence
// server stand-in it takes no key as valid: every key reads as the "invalid" edition, with no
// token and no expiry. It plays nothing itself.
(function () {
    var handlers = {};
    var state = { state: 'idle', position: 0, playlist: [], index: 0, config: {} };
    function trigger(name, data) {
        (handlers[name] || []).forEach(function (h) { h(data || {}); });
    }
    var instance = {
        setup: function (config) {
            state.config = config || {};
            state.playlist = state.config.playlist || [];
            trigger('ready', {});
            return instance;
        },
        on: function (name, handler) { (handlers[name] = handlers[name] || []).push(handler); return instance; },
        off: function (name) { delete handlers[name]; return instance; },
        play: function () { state.state = 'playing'; trigger('play', { oldstate: 'paused' }); return instance; },
        pause: function () { state.state = 'paused'; trigger('pause', { oldstate: 'playing' }); return instance; },
        stop: function () { state.state = 'idle'; state.position = 0; trigger('idle', {}); return instance; },
        seek: function (position) { state.position = position; trigger('seek', { offset: position }); return instance; },
        setFullscreen: function (on) { trigger('fullscreen', { fullscreen: !!on }); return instance; },
        playlistItem: function (index) { state.index = index; trigger('playlistItem', { index: index, item: state.playlist[index] }); return instance; },
        load: function (playlist) { state.playlist = playlist || []; state.index = 0; trigger('playlist', { playlist: state.playlist }); return instance; },
        setControls: function (on) { state.controls = !!on; trigger('controls', { controls: !!on }); return instance; },
        setPlaybackRate: function (rate) { state.rate = rate; trigger('playbackRateChanged', { playbackRate: rate }); return instance; },
        setCurrentQuality: function (index) { state.quality = index; trigger('visualQuality', { index: index }); return instance; },
        setCurrentCaptions: function (index) { state.captions = index; trigger('captionsChanged', { track: index }); return instance; },
        setCurrentAudioTrack: function (index) { state.audioTrack = index; trigger('audioTrackChanged', { currentTrack: index }); return instance; },
        setCues: function (cues) { state.cues = cues || []; return instance; },
        getCues: function () { return state.cues || []; },
        trigger: function (name, data) { trigger(name, data); return instance; },
        registerPlugin: function (name, version, plugin) { instance.plugins[name] = typeof plugin === 'function' ? new plugin(instance) : plugin; return instance; },
        getPlugin: function (name) { return instance.plugins[name]; },
        getState: function () { return state.state; },
        getPosition: function () { return state.position; },
        getPlaylist: function () { return state.playlist; },
        getPlaylistIndex: function () { return state.index; },
        remove: function () { handlers = {}; state.state = 'idle'; return instance; },
        plugins: {}
    };
    instance.Events = { on: instance.on, off: instance.off, trigger: instance.trigger };
    window.playerInstance = instance;
    window.jwplayer = function () { return instance; };
    jwplayer.version = 'stand-in';
    jwplayer.utils = {
        key: function (key) {
            this.edition = function () { return 'invalid'; };
            this.token = function () { return ''; };
            this.expiration = function () { return null; };
        }
    };
    // The related plugin the licence script registers; its events come from playerInstance.Events.
    window.RelatedPluginSDK = function (player) { this.player = player; };
    // Each report of a native provider becomes the player event of the same name (without "on").
    var providers = {};
    ['onAudioTracks', 'onError', 'onItemLoaded', 'onMediaInfo', 'onPlaybackRateChanged', 'onPlayerAttached',
        'onQualityLevels', 'onSeek', 'onSeekRangeChanged', 'onSeeked', 'onStateChanged', 'onVisualQuality',
        'onVolumeChanged'].forEach(function (method) {
        var event = method.charAt(2).toLowerCase() + method.substring(3);
        providers[method] = function (providerId) {
            var args = Array.prototype.slice.call(arguments, 1);
            if (method === 'onStateChanged') {
                state.state = args[0];
            } else if (method === 'onSeeked') {
                state.position = args[0];
            }
            trigger(event, { provider: providerId, values: args });
        };
    });
    window.jwNativeProviders = providers;
})();

-- An app's script: it requires both plug-ins, calls their functions, and prints every field of
-- each event that their listeners get.
local ironSource = require "plugin.ironSource"
local mopub = require "plugin.mopub"

local function fields(t)
  local keys = {}
  for key in pairs(t) do
    keys[#keys + 1] = key
  end
  table.sort(keys)
  local parts = {}
  for _, key in ipairs(keys) do
    local value = t[key]
    parts[#parts + 1] = key .. "=" .. (type(value) == "table" and "{" .. fields(value) .. "}" or tostring(value))
  end
  return table.concat(parts, " ")
end

local function ironSourceListener(event)
  print("ironSource event: " .. fields(event))
  if event.phase == "adReady" then
    print("isLoaded('interstitial')", ironSource.isLoaded("interstitial"))
    ironSource.show("interstitial")
  elseif event.phase == "availabilityChanged" and event.available then
    print("isLoaded('rewardedVideo')", ironSource.isLoaded("rewardedVideo"))
    ironSource.show("rewardedVideo", { placement = "Home_Screen" })
  elseif event.phase == "wallAvailable" and event.available then
    print("isLoaded('offerwall')", ironSource.isLoaded("offerwall"))
    ironSource.show("offerwall")
  elseif event.phase == "wallClosed" then
    ironSource.getOfferwallCredits()
  elseif event.phase == "adLoaded" then
    print("getSize()", ironSource.getSize())
    print("isLoaded('banner')", ironSource.isLoaded("banner"))
    ironSource.hide("banner")
  end
end

ironSource.init(ironSourceListener, { androidAppKey = "example-app-key", clientSideCallback = true })
ironSource.setProperties({ age = 30, gender = "female", userId = "player-1" })
ironSource.load("interstitial")
local info = ironSource.getRewardedVideoPlacementInfo("Home_Screen")
print("getRewardedVideoPlacementInfo('Home_Screen')", fields(info))
ironSource.load("banner", { placement = "Menu_Banner" })
ironSource.show("banner", { position = "top" })
print("getAdId()", ironSource.getAdId())
ironSource.debugMode()

local function mopubListener(event)
  print("mopub event: " .. fields(event))
  if event.type == "init" then
    mopub.loadBanner("banner-unit")
    mopub.loadInterstitial("interstitial-unit")
    mopub.loadRewardedVideo("rewarded-unit")
  elseif event.type == "banner" and event.status == "didLoadAd" then
    print("isBannerLoaded()", mopub.isBannerLoaded())
    mopub.showBanner(false)
  elseif event.type == "interstitial" and event.status == "didLoadAd" then
    print("isInterstitialLoaded()", mopub.isInterstitialLoaded())
    mopub.showInterstitial()
  elseif event.type == "rewardedVideo" and event.status == "adDidLoad" then
    print("isRewardedVideoLoaded()", mopub.isRewardedVideoLoaded())
    mopub.showRewardedVideo("rewarded-unit", "level 3")
  end
end

mopub.init("init-unit", mopubListener, true)

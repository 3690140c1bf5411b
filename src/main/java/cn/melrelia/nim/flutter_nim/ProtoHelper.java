/*
 * Translates between the NIM SDK's Java objects and the protobuf messages generated as Protos and
 * AvchatProtos, in both directions, with no state of its own. Outbound, toLoginStepProto,
 * toIMMessageProto and toIMNotificationProto each build a message and serialize it to bytes.
 * toIMMessageProto drives most of the helpers: it asks toNIMMessageObject to pick an attachment
 * converter by message type, and calls the type, session, delivery and download converters.
 * Inbound, the session-type, media-type, control-type and notify-option helpers turn protobuf
 * values back into SDK values. Enum mappings that meet a constant they do not list fall back to an
 * UN_KNOW value or a fixed default.
 */
package cn.melrelia.nim.flutter_nim;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatRecordState;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;

/**
 * Holds only static, package-private conversion methods, so every call depends only on its
 * arguments and callers can use them from any point without setup.
 */
class ProtoHelper {

    /**
     * Maps an SDK connection status to a serialized NIMLoginStep; several states are renamed on
     * the way, for example PWD_ERROR becomes LOGIN_FAILED, KICKOUT becomes CLIENT_KICK and
     * KICK_BY_OTHER_CLIENT becomes CLIENT_MANUALLY_KICK. A null status throws NullPointerException
     * from the switch, as Java switches on enums do.
     */
    static byte[] toLoginStepProto(StatusCode statusCode) {
        Protos.NIMLoginStep loginStep = null;
        switch (statusCode) {
            case UNLOGIN:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.UN_LOGIN).build();
                break;
            case FORBIDDEN:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.FORBIDDEN).build();
                break;
            case VER_ERROR:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.VER_ERROR).build();
                break;
            case PWD_ERROR:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.LOGIN_FAILED).build();
                break;
            case NET_BROKEN:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.LOSE_CONNECTION).build();
                break;
            case CONNECTING:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.LINKING).build();
                break;
            case LOGINING:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.LOGIN_ING).build();
                break;
            case SYNCING:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.SYNC_ING).build();
                break;
            case LOGINED:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.LOGIN_OK).build();
                break;
            case KICKOUT:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.CLIENT_KICK).build();
                break;
            case KICK_BY_OTHER_CLIENT:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.CLIENT_MANUALLY_KICK).build();
                break;
            // Any status not listed above, including ones a newer SDK might add, is reported as
            // UN_KNOW so the result always has a state set.
            default:
                loginStep = Protos.NIMLoginStep.newBuilder().setState(Protos.NIMLoginStep.State.UN_KNOW).build();
                break;
        }
        return loginStep.toByteArray();
    }

    /**
     * Builds one NIMMessage from an SDK message and returns its bytes; scalar fields are copied
     * directly, while type, session, body, direction, delivery, download state, setting and
     * anti-spam fields each come from a helper below, so changing a mapping there changes every
     * serialized message.
     */
    static byte[] toIMMessageProto(IMMessage in) {
        Protos.NIMMessage.Builder builder = Protos.NIMMessage.newBuilder();
        builder.setType(ProtoHelper.toNIMMessageType(in.getMsgType()));
        builder.setMessageId(in.getUuid());
        builder.setFrom(in.getFromAccount());
        // The millisecond time is sent as a decimal string, so a time of 1234 becomes "1234" and
        // the full long value survives without any numeric narrowing.
        builder.setTimestamp("" + in.getTime());
        builder.setSession(ProtoHelper.toNIMSession(in.getSessionId(), in.getSessionType()));
        builder.setIsRemoteRead(in.isRemoteRead());
        // Both the parsed attachment and the raw attachment string are passed, because custom
        // messages are carried as their raw string while other types are read from typed
        // attachment objects.
        builder.setMessageObject(toNIMMessageObject(in.getAttachment(), in.getMsgType(), in.getAttachStr()));
        builder.setIsBlackListed(in.isInBlackList());
        builder.setIsOutgoingMsg(toIsOutgoingMsg(in.getDirect()));
        builder.setDeliveryState(toDeliveryState(in.getStatus()));
        builder.setSetting(toSetting(in.getConfig()));
        // Null or empty content is normalized to an empty string, which also avoids passing null
        // to the protobuf setter.
        if (in.getContent() != null && in.getContent().length() > 0) {
            builder.setText(in.getContent());
        } else {
            builder.setText("");
        }

        // Extension maps are only serialized when present; fastjson's second argument true
        // requests pretty-printed JSON, so the receiving side gets a formatted JSON object string
        // rather than a map.
        if (in.getLocalExtension() != null) {
            builder.setLocalExtJson(JSON.toJSONString(in.getLocalExtension(), true));
        }
        if (in.getRemoteExtension() != null) {
            builder.setRemoteExtJson(JSON.toJSONString(in.getRemoteExtension(), true));
        }
        builder.setAttachmentDownloadState(toDownloadState(in.getAttachStatus()));
        builder.setAntiSpamOption(toAntiSpamOption(in.getNIMAntiSpamOption()));
        // Push content and payload are optional; when absent the apns fields keep their protobuf
        // defaults instead of being set to null.
        if (in.getPushContent() != null) {
            builder.setApnsContent(in.getPushContent());
        }
        if (in.getPushPayload() != null) {
            builder.setApnsPayloadJson(JSON.toJSONString(in.getPushPayload(), true));
        }

        return builder.build().toByteArray();
    }

    /**
     * Serializes an SDK custom notification; the notification type is always CUSTOM regardless of
     * the input, and the session is built through the same toNIMSession helper used for messages.
     */
    static byte[] toIMNotificationProto(CustomNotification customNotification) {
        Protos.NIMCustomNotification.Builder builder = Protos.NIMCustomNotification.newBuilder();
        builder.setTimestamp("" + customNotification.getTime());
        builder.setType(Protos.NIMNotificationType.newBuilder().setType(Protos.NIMNotificationType.Type.CUSTOM).build());
        builder.setSession(ProtoHelper.toNIMSession(customNotification.getSessionId(), customNotification.getSessionType()));
        builder.setFrom(customNotification.getFromAccount());
        builder.setSendToOnlineUsersOnly(customNotification.isSendToOnlineUserOnly());
        builder.setContent(customNotification.getContent());
        return builder.build().toByteArray();
    }

    static Protos.NIMAntiSpamOption toAntiSpamOption(NIMAntiSpamOption option) {
        return Protos.NIMAntiSpamOption.newBuilder().build();
    }

    /**
     * Maps the attachment transfer status to a download state; both the def value and any unlisted
     * value become NEED_DOWNLOAD, so an unknown status makes the receiver treat the attachment as
     * not yet fetched.
     */
    static Protos.NIMMessageAttachmentDownloadState toDownloadState(AttachStatusEnum attachStatusEnum) {
        Protos.NIMMessageAttachmentDownloadState.Builder builder = Protos.NIMMessageAttachmentDownloadState.newBuilder();
        switch (attachStatusEnum) {
            case def:
                builder.setState(Protos.NIMMessageAttachmentDownloadState.State.NEED_DOWNLOAD);
                break;
            case transferred:
                builder.setState(Protos.NIMMessageAttachmentDownloadState.State.DOWNLOADED);
                break;
            case transferring:
                builder.setState(Protos.NIMMessageAttachmentDownloadState.State.DOWNLOADING);
                break;
            case fail:
                builder.setState(Protos.NIMMessageAttachmentDownloadState.State.FAILED);
                break;
            default:
                builder.setState(Protos.NIMMessageAttachmentDownloadState.State.NEED_DOWNLOAD);
                break;
        }
        return builder.build();
    }

    static Protos.NIMMessageSetting toSetting(CustomMessageConfig config) {
        return Protos.NIMMessageSetting.newBuilder().build();
    }

    /**
     * Collapses the SDK send status into delivery states: read and success both count as
     * DELIVERIED, sending is DELIVERING, fail is FAILED and every other status is UN_KNOW.
     */
    static Protos.NIMMessageDeliveryState toDeliveryState(MsgStatusEnum statusEnum) {
        Protos.NIMMessageDeliveryState.Builder builder = Protos.NIMMessageDeliveryState.newBuilder();
        switch (statusEnum) {
            case read:
            case success:
                builder.setType(Protos.NIMMessageDeliveryState.Type.DELIVERIED);
                break;
            case sending:
                builder.setType(Protos.NIMMessageDeliveryState.Type.DELIVERING);
                break;
            case fail:
                builder.setType(Protos.NIMMessageDeliveryState.Type.FAILED);
                break;
            default:
                builder.setType(Protos.NIMMessageDeliveryState.Type.UN_KNOW);
                break;
        }
        return builder.build();
    }

    /**
     * Only the In direction counts as incoming; Out and any other direction value yield true, so a
     * message is treated as outgoing unless the SDK says otherwise.
     */
    static boolean toIsOutgoingMsg(MsgDirectionEnum direct) {
        switch (direct) {
            case In:
                return false;
            default:
                return true;
        }
    }

    /**
     * Picks one attachment converter by message type and sets only the matching field of the
     * message object; text, robot and any unlisted type produce an empty object.
     */
    static Protos.NIMMessageObject toNIMMessageObject(MsgAttachment attachment, MsgTypeEnum typeEnum, String attachStr) {
        Protos.NIMMessageObject.Builder builder = Protos.NIMMessageObject.newBuilder();
        // Each cast relies on the SDK pairing a message type with its attachment class; a
        // mismatched attachment would throw ClassCastException, while a null attachment passes the
        // cast and reaches the converter.
        if (typeEnum == MsgTypeEnum.image) {
            builder.setImageObject(toImageObject((com.netease.nimlib.sdk.msg.attachment.ImageAttachment) attachment));
        } else if (typeEnum == MsgTypeEnum.video) {
            builder.setVideoObject(toVideoObject((com.netease.nimlib.sdk.msg.attachment.VideoAttachment) attachment));
        } else if (typeEnum == MsgTypeEnum.audio) {
            builder.setAudioObject(toAudioObject((com.netease.nimlib.sdk.msg.attachment.AudioAttachment) attachment));
        } else if (typeEnum == MsgTypeEnum.custom) {
            builder.setCustomObject(toCustomObject(attachStr));
        } else if (typeEnum == MsgTypeEnum.file) {
            builder.setFileObject(toFileObject((com.netease.nimlib.sdk.msg.attachment.FileAttachment) attachment));
        } else if (typeEnum == MsgTypeEnum.location) {
            builder.setLocationObject(toLocationObject((com.netease.nimlib.sdk.msg.attachment.LocationAttachment) attachment));
        } else if (typeEnum == MsgTypeEnum.tip) {
            builder.setTipObject(toTipObject());
        } else if (typeEnum == MsgTypeEnum.avchat) {
            builder.setAvChatObject(toAvChatObject((com.netease.nimlib.sdk.avchat.model.AVChatAttachment) attachment));
        } else if (typeEnum == MsgTypeEnum.notification) {
            // notification messages carry no message object
        }

        return builder.build();
    }


    /**
     * Maps the SDK message type to the protobuf type one-to-one for the listed constants; avchat
     * becomes AV_CHAT, and any other constant becomes UN_KNOW.
     */
    static Protos.NIMMessageType toNIMMessageType(MsgTypeEnum msgTypeEnum) {
        switch (msgTypeEnum) {
            case text:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.TEXT).build();
            case tip:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.TIP).build();
            case custom:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.CUSTOM).build();
            case image:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.IMAGE).build();
            case audio:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.AUDIO).build();
            case video:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.VIDEO).build();
            case location:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.LOCATION).build();
            case file:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.FILE).build();
            case notification:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.NOTIFICATION).build();
            case avchat:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.AV_CHAT).build();
            case robot:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.ROBOT).build();
            default:
                return Protos.NIMMessageType.newBuilder().setType(Protos.NIMMessageType.Type.UN_KNOW).build();
        }
    }

    /**
     * Combines the session id and mapped session type; the id is passed straight to the protobuf
     * setter, which throws NullPointerException on null, so callers need a non-null session id.
     */
    static Protos.NIMSession toNIMSession(String sessionId, SessionTypeEnum sessionTypeEnum) {
        Protos.NIMSession.Builder builder = Protos.NIMSession.newBuilder();
        builder.setSessionId(sessionId);
        builder.setSessionType(toNIMSessionType(sessionTypeEnum));
        return builder.build();
    }

    /**
     * Forward session-type mapping; toSessionTypeEnum below is its inverse, so a P2P session
     * round-trips to P2P, while an unlisted SDK type becomes UN_KNOW and comes back as None.
     */
    static Protos.NIMSessionType toNIMSessionType(SessionTypeEnum sessionTypeEnum) {
        switch (sessionTypeEnum) {
            case P2P:
                return Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.P2P).build();
            case Team:
                return Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.TEAM).build();
            case SUPER_TEAM:
                return Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.SUPER_TEAM).build();
            case Ysf:
                return Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.YSF).build();
            case ChatRoom:
                return Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.CHAT_ROOM).build();
            case System:
                return Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.SYSTEM).build();
            default:
                return Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.UN_KNOW).build();
        }
    }

    /**
     * Maps an SDK call type to the AvchatProtos media type; it is overloaded with the toAVChatType
     * below that converts the other way, and the two are told apart only by parameter type.
     */
    static AvchatProtos.NetCallMediaType toAVChatType(AVChatType avChatType) {
        switch (avChatType) {
            case AUDIO:
                return AvchatProtos.NetCallMediaType.newBuilder().setType(AvchatProtos.NetCallMediaType.Type.AUDIO).build();
            case VIDEO:
                return AvchatProtos.NetCallMediaType.newBuilder().setType(AvchatProtos.NetCallMediaType.Type.VIDEO).build();
            default:
                return AvchatProtos.NetCallMediaType.newBuilder().setType(AvchatProtos.NetCallMediaType.Type.UN_KNOW).build();
        }
    }

    /**
     * Packages a call-control event from the SDK with its call id and user; the raw control byte
     * is translated by the byte overload of toNetCallControlType.
     */
    static AvchatProtos.NetCallOnControl toNetCallOnControl(String callID, String user, byte control) {
        AvchatProtos.NetCallOnControl.Builder builder = AvchatProtos.NetCallOnControl.newBuilder();
        builder.setCallID(callID);
        builder.setUser(user);
        builder.setControl(toNetCallControlType(control));
        return builder.build();
    }

    /**
     * Translates a raw control code into a named control type; codes 1 to 9 and 12 to 14 are
     * listed, and any other byte, including 10 and 11, yields UN_KNOW.
     */
    static AvchatProtos.NetCallControlType toNetCallControlType(byte control) {
        switch (control) {
            case 1:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.NOTIFY_AUDIO_ON).build();
            case 2:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.NOTIFY_AUDIO_OFF).build();
            case 3:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.NOTIFY_VIDEO_ON).build();
            case 4:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.NOTIFY_VIDEO_OFF).build();
            case 5:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.SWITCH_AUDIO_TO_VIDEO).build();
            case 6:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.SWITCH_AUDIO_TO_VIDEO_AGREE).build();
            case 7:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.SWITCH_AUDIO_TO_VIDEO_REJECT).build();
            case 8:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.SWITCH_VIDEO_TO_AUDIO).build();
            case 9:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.BUSY).build();
            case 12:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.START_NOTIFY_RECEIVED).build();
            case 13:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.NOTIFY_RECORD_START).build();
            case 14:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.NOTIFY_RECORD_STOP).build();
            default:
                return AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.UN_KNOW).build();
        }
    }

    /**
     * Copies image attachment data field by field; null strings are skipped because protobuf
     * setters reject null, leaving those fields as empty strings, and a null attachment yields an
     * image object with all defaults.
     */
    static Protos.NIMImageObject toImageObject(com.netease.nimlib.sdk.msg.attachment.ImageAttachment attachment) {
        Protos.NIMImageObject.Builder builder = Protos.NIMImageObject.newBuilder();
        if (attachment != null) {
            if (attachment.getDisplayName() != null) {
                builder.setDisplayName((attachment.getDisplayName()));
            }
            if (attachment.getPath() != null) {
                builder.setPath(attachment.getPath());
            }
            if (attachment.getThumbPath() != null) {
                builder.setThumbPath(attachment.getThumbPath());
            }
            if (attachment.getUrl() != null) {
                builder.setUrl(attachment.getUrl());
            }
            if (attachment.getThumbUrl() != null) {
                builder.setThumbUrl(attachment.getThumbUrl());
            }
            // Width, height and size are primitives and are always copied, so they read as zero
            // when the SDK has not filled them.
            builder.setSizeWidth(attachment.getWidth());
            builder.setSizeHeight(attachment.getHeight());
            builder.setFileLength(attachment.getSize());
            if (attachment.getMd5() != null) {
                builder.setMd5(attachment.getMd5());
            }
        }
        return builder.build();
    }

    /**
     * Copies video attachment data; the SDK's thumbnail url and path become the cover url and
     * path, and the width and height are stored as the cover size.
     */
    static Protos.NIMVideoObject toVideoObject(com.netease.nimlib.sdk.msg.attachment.VideoAttachment attachment) {
        Protos.NIMVideoObject.Builder builder = Protos.NIMVideoObject.newBuilder();
        if (attachment != null) {
            if (attachment.getDisplayName() != null) {
                builder.setDisplayName(attachment.getDisplayName());
            }
            if (attachment.getMd5() != null) {
                builder.setMd5(attachment.getMd5());
            }
            if (attachment.getPath() != null) {
                builder.setPath(attachment.getPath());
            }
            if (attachment.getUrl() != null) {
                builder.setUrl(attachment.getUrl());
            }
            if (attachment.getThumbUrl() != null) {
                builder.setCoverUrl(attachment.getThumbUrl());
            }
            if (attachment.getThumbPath() != null) {
                builder.setCoverPath(attachment.getThumbPath());
            }
            builder.setCoverSizeWidth(attachment.getWidth());
            builder.setCoverSizeHeight(attachment.getHeight());
            // Duration is narrowed from long to int, which keeps only the low 32 bits; values
            // within int range are copied exactly.
            builder.setDuration((int) attachment.getDuration());
            builder.setFileLength(attachment.getSize());
        }

        return builder.build();
    }

    /**
     * Copies audio attachment data with the same null-skipping rule as the image converter;
     * duration is narrowed to int as for video.
     */
    static Protos.NIMAudioObject toAudioObject(com.netease.nimlib.sdk.msg.attachment.AudioAttachment attachment) {
        Protos.NIMAudioObject.Builder builder = Protos.NIMAudioObject.newBuilder();
        if (attachment != null) {
            if (attachment.getPath() != null) {
                builder.setPath(attachment.getPath());
            }
            if (attachment.getUrl() != null) {
                builder.setUrl(attachment.getUrl());
            }
            if (attachment.getMd5() != null) {
                builder.setMd5(attachment.getMd5());
            }
            builder.setDuration((int) attachment.getDuration());
        }

        return builder.build();
    }

    /**
     * Copies file attachment data, skipping null strings; file length is always copied.
     */
    static Protos.NIMFileObject toFileObject(com.netease.nimlib.sdk.msg.attachment.FileAttachment attachment) {
        Protos.NIMFileObject.Builder builder = Protos.NIMFileObject.newBuilder();
        if (attachment != null) {
            if (attachment.getPath() != null) {
                builder.setPath(attachment.getPath());
            }
            if (attachment.getUrl() != null) {
                builder.setUrl(attachment.getUrl());
            }
            if (attachment.getMd5() != null) {
                builder.setMd5(attachment.getMd5());
            }
            if (attachment.getDisplayName() != null) {
                builder.setDisplayName(attachment.getDisplayName());
            }
            builder.setFileLength(attachment.getSize());
        }

        return builder.build();
    }

    /**
     * Latitude and longitude are always copied, while the address is set only when present so a
     * null address leaves addr empty.
     */
    static Protos.NIMLocationObject toLocationObject(com.netease.nimlib.sdk.msg.attachment.LocationAttachment attachment) {
        Protos.NIMLocationObject.Builder builder = Protos.NIMLocationObject.newBuilder();
        if (attachment != null) {
            builder.setLatitude(attachment.getLatitude());
            builder.setLongitude(attachment.getLongitude());
            if (attachment.getAddress() != null) {
                builder.setAddr(attachment.getAddress());
            }
        }

        return builder.build();
    }

    static Protos.NIMTipObject toTipObject() {
        return Protos.NIMTipObject.newBuilder().build();
    }

    /**
     * Builds the call summary of an av-chat message from its duration, record state, extend
     * message and call type, delegating the two enum mappings to the helpers below.
     */
    static Protos.NIMAVChatObject toAvChatObject(com.netease.nimlib.sdk.avchat.model.AVChatAttachment attachment) {
        Protos.NIMAVChatObject.Builder builder = Protos.NIMAVChatObject.newBuilder();
        builder.setDuration(attachment.getDuration());
        builder.setEventType(toAVChatRecordState(attachment.getState()));
        // The extend message goes straight to a protobuf setter, so a null value would throw
        // NullPointerException here.
        builder.setExtendMessage(attachment.getExtendMessage());
        builder.setMediaType(toNetCallMediaType(attachment.getType()));
        return builder.build();
    }

    /**
     * Maps the call record state to an event type: Success becomes BILL, Missed MISS, Rejected
     * REJECT and Canceled NO_RESPONSE; any other state also becomes MISS, so an unknown state is
     * shown as a missed call.
     */
    static Protos.NIMNetCallEventType toAVChatRecordState(AVChatRecordState state) {
        Protos.NIMNetCallEventType.Builder builder = Protos.NIMNetCallEventType.newBuilder();
        switch (state) {
            case Success:
                builder.setType(Protos.NIMNetCallEventType.Type.BILL);
                break;
            case Missed:
                builder.setType(Protos.NIMNetCallEventType.Type.MISS);
                break;
            case Rejected:
                builder.setType(Protos.NIMNetCallEventType.Type.REJECT);
                break;
            case Canceled:
                builder.setType(Protos.NIMNetCallEventType.Type.NO_RESPONSE);
                break;
            default:
                builder.setType(Protos.NIMNetCallEventType.Type.MISS);
        }

        return builder.build();
    }

    /**
     * Same mapping as toAVChatType above but into the Protos media type used inside messages
     * rather than the AvchatProtos one.
     */
    static Protos.NIMNetCallMediaType toNetCallMediaType(AVChatType avChatType) {
        switch (avChatType) {
            case AUDIO:
                return Protos.NIMNetCallMediaType.newBuilder().setType(Protos.NIMNetCallMediaType.Type.AUDIO).build();
            case VIDEO:
                return Protos.NIMNetCallMediaType.newBuilder().setType(Protos.NIMNetCallMediaType.Type.VIDEO).build();
            default:
                return Protos.NIMNetCallMediaType.newBuilder().setType(Protos.NIMNetCallMediaType.Type.UN_KNOW).build();
        }
    }

    /**
     * Inverse of the byte-to-type overload: each named control type returns the same code that
     * maps to it, for example NOTIFY_VIDEO_ON returns 3 and 3 maps back to NOTIFY_VIDEO_ON, while
     * UN_KNOW and unlisted types return -1.
     */
    static byte toNetCallControlType(AvchatProtos.NetCallControlType type) {
        switch (type.getType()) {
            case SWITCH_AUDIO_TO_VIDEO:
                return 5;

            case BUSY:
                return 9;

            // UN_KNOW shares the default branch, so any value without a code, including an
            // unrecognized protobuf value, yields -1 rather than a valid control code.
            case UN_KNOW:
            default:
                return -1;

            // Asks the other party to turn the microphone on.
            case NOTIFY_AUDIO_ON:
                // 通知对方打开麦克风
                return 1;

            // Asks the other party to turn the microphone off.
            case NOTIFY_AUDIO_OFF:
                // 通知对方关闭麦克风
                return 2;

            // Asks the other party to turn the camera on.
            case NOTIFY_VIDEO_ON:
                // 通知对方打开摄像头
                return 3;

            // Asks the other party to turn the camera off.
            case NOTIFY_VIDEO_OFF:
                // 通知对方关闭摄像头
                return 4;

            // Agrees to a switch request.
            case SWITCH_AUDIO_TO_VIDEO_AGREE:
                // 同意切换请求
                return 6;

            // Rejects a switch request.
            case SWITCH_AUDIO_TO_VIDEO_REJECT:
                // 拒绝切换请求
                return 7;

            case SWITCH_VIDEO_TO_AUDIO:
                return 8;

            case START_NOTIFY_RECEIVED:
                return 12;

            case NOTIFY_RECORD_START:
                return 13;

            case NOTIFY_RECORD_STOP:
                return 14;
        }
    }

    /**
     * Wraps the custom attachment string unchanged as JSON text; the protobuf setter throws
     * NullPointerException on null, so a custom message must carry an attachment string.
     */
    static Protos.NIMCustomObject toCustomObject(String str) {
        return Protos.NIMCustomObject.newBuilder().setJsonStr(str).build();
    }

    /**
     * Reverse session-type mapping used for inbound values; UN_KNOW and any unrecognized value
     * become SessionTypeEnum.None, so an unmapped type never throws here.
     */
    static SessionTypeEnum toSessionTypeEnum(Protos.NIMSessionType nimSessionType) {
        switch (nimSessionType.getType()) {
            case P2P:
                return SessionTypeEnum.P2P;
            case TEAM:
                return SessionTypeEnum.Team;
            case SUPER_TEAM:
                return SessionTypeEnum.SUPER_TEAM;
            case YSF:
                return SessionTypeEnum.Ysf;
            case CHAT_ROOM:
                return SessionTypeEnum.ChatRoom;
            case SYSTEM:
                return SessionTypeEnum.System;
            default:
                return SessionTypeEnum.None;
        }
    }

    /**
     * Reverse media-type mapping; anything other than AUDIO or VIDEO becomes AVChatType.UNKNOWN.
     */
    static AVChatType toAVChatType(AvchatProtos.NetCallMediaType type) {
        switch (type.getType()) {
            case AUDIO:
                return AVChatType.AUDIO;
            case VIDEO:
                return AVChatType.VIDEO;
            default:
                return AVChatType.UNKNOWN;
        }
    }

    /**
     * Copies each call option into a new SDK notify option field by field; three fields are
     * renamed on the way, the sound becomes pushSound, alwaysKeepCalling becomes forceKeepCalling
     * and the payload dictionary JSON string is stored as apnsPayload without being parsed.
     */
    static AVChatNotifyOption toAVChatNotifyOption(AvchatProtos.NetCallOption option) {
        AVChatNotifyOption avChatNotifyOption = new AVChatNotifyOption();
        avChatNotifyOption.apnsInuse = option.getApnsInuse();
        avChatNotifyOption.apnsBadge = option.getApnsBadge();
        avChatNotifyOption.apnsContent = option.getApnsContent();
        avChatNotifyOption.apnsWithPrefix = option.getApnsWithPrefix();
        avChatNotifyOption.pushSound = option.getApnsSound();
        avChatNotifyOption.apnsPayload = option.getApnsPayloadDicJson();
        avChatNotifyOption.forceKeepCalling = option.getAlwaysKeepCalling();
        avChatNotifyOption.extendMessage = option.getExtendMessage();
        return avChatNotifyOption;
    }
}
